package app.network.callback.parser;

import java.util.List;

import app.model.Category;

/**
 * The concrete subclass keeps List<Category> as its superclass type argument, which survives
 * erasure.
 */
public final class CategoryListType extends f.c.e.d0.a<List<Category>> {}
