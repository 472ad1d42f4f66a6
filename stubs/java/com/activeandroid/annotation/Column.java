// Replacement for ActiveAndroid's @Column: marks a Model field as a table column with its constraints.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column
{
    /** SQLite conflict clause of a NOT NULL or UNIQUE constraint. */
    enum ConflictAction
    {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    /** SQLite action of a foreign key (a Model-typed column) on delete or update of the parent row. */
    enum ForeignKeyAction
    {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION;

        @Override
        public String toString()
        {
            return name().replace('_', ' ');
        }
    }

    /** Column name; the field name when empty. */
    String name() default "";

    boolean notNull() default false;

    ConflictAction onNullConflict() default ConflictAction.FAIL;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    boolean index() default false;
}
