// Replacement for ActiveAndroid's Select: starts a SELECT * query on a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select
{
    public <M extends Model> From<M> from(Class<M> table)
    {
        return new From<>(table, false);
    }
}
