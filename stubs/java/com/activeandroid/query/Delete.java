// Replacement for ActiveAndroid's Delete: starts a DELETE statement on a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete
{
    public <M extends Model> From<M> from(Class<M> table)
    {
        return new From<>(table, true);
    }
}
