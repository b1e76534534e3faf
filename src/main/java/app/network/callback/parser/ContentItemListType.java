/*
 * Gson type token for List<Item>, the same type that ItemListType captures.
 */
package app.network.callback.parser;

import java.util.List;

import app.model.Item;

import com.google.gson.reflect.TypeToken;

public final class ContentItemListType extends TypeToken<List<Item>> {}
