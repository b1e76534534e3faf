/*
 * Reusable Gson type token that keeps List<Category> available at runtime for deserialising
 * category arrays.
 */
package app.network.callback.parser;

import java.util.List;

import app.model.Category;

import com.google.gson.reflect.TypeToken;

public final class CategoryListType extends TypeToken<List<Category>> {}
