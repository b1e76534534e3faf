/*
 * Guava predicate that keeps items whose element type is set and is not GRID; the activity
 * argument is ignored, and a non-Item input throws ClassCastException.
 */
package app.search.ui;

import com.google.common.base.Predicate;

import tv.galvetia.android.modules.tv.search.SearchActivityTV;

import app.model.ElementType;
import app.model.Item;

public class NonGridItemFilter implements Predicate {
  public NonGridItemFilter(SearchActivityTV activity) {

  }
  @Override public boolean apply(final Object source_) {
    Item item = (Item) source_;
    return item.elementType != null && !item.elementType.equals(ElementType.GRID);
  }
}
