package com.google.android.gms.internal;

import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Room's TableInfo (final: wrapped). */
public final class q40 {
    private final TableInfo info;

    private q40(TableInfo info) {
        this.info = info;
    }

    public q40(String name, Map<String, uffa0_u34f_2> columns, Set<TableInfo.ForeignKey> foreignKeys, Set<uffa0_> indices) {
        Map<String, TableInfo.Column> realColumns = new HashMap<>();
        for (Map.Entry<String, uffa0_u34f_2> column : columns.entrySet()) {
            realColumns.put(column.getKey(), column.getValue().column);
        }
        Set<TableInfo.Index> realIndices = new HashSet<>();
        for (uffa0_ index : indices) {
            realIndices.add(index.index);
        }
        info = new TableInfo(name, realColumns, foreignKeys, realIndices);
    }

    public static q40 ﾠ_͏(y10 db, String tableName) {
        return new q40(TableInfo.read(db, tableName));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof q40 && info.equals(((q40) other).info);
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public String toString() {
        return info.toString();
    }

    /** TableInfo.Column (final: wrapped). */
    public static final class uffa0_u34f_2 {
        final TableInfo.Column column;

        public uffa0_u34f_2(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            column = new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom);
        }
    }

    /** TableInfo.Index (final: wrapped). */
    public static final class uffa0_ {
        final TableInfo.Index index;

        public uffa0_(String name, boolean unique, List<String> columns, List<String> orders) {
            index = new TableInfo.Index(name, unique, columns, orders);
        }
    }
}
