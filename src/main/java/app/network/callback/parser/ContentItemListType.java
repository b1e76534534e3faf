package app.network.callback.parser;

import java.util.List;

import app.model.Item;

/**
 * Same as ItemListType, also carrying List<Item>, for a separate call site.
 */
public final class ContentItemListType extends f.c.e.d0.a<List<Item>> {}
