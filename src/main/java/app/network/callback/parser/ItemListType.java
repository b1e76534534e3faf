package app.network.callback.parser;

import java.util.List;

import app.model.Item;

/**
 * The concrete subclass keeps List<Item> as its superclass type argument, which survives erasure.
 */
public final class ItemListType extends f.c.e.d0.a<List<Item>> {}
