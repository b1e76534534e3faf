/*
 * Gson type token for List<Item>; subclassing keeps the generic type available despite erasure.
 */
package app.network.callback.parser;

import java.util.List;

import app.model.Item;

import com.google.gson.reflect.TypeToken;

public final class ItemListType extends TypeToken<List<Item>> {}
