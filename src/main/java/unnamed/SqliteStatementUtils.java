/*
 * Adds boolean, float and int helpers over the long and double bind and get methods of
 * SQLiteStatement, plus a list of column names.
 */
package unnamed;

import androidx.annotation.IntRange;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SqliteStatementUtils {
  /**
   * Bind indices start at 1. True binds 1 and false binds 0.
   */
  public static void bindBoolean(SQLiteStatement statement, @IntRange(from = 1L) int index,
      boolean value) {
    statement.bindLong(index, (long) (value ? 1 : 0));
  }

  /**
   * Widening float to double is exact, so no precision is lost on bind.
   */
  public static void bindFloat(SQLiteStatement statement, @IntRange(from = 1L) int index,
      float value) {
    statement.bindDouble(index, (double) value);
  }

  public static void bindInt(SQLiteStatement statement, @IntRange(from = 1L) int index,
      int value) {
    statement.bindLong(index, (long) value);
  }

  /**
   * Get indices start at 0. Any nonzero value, such as 2 or -1, reads as true.
   */
  public static boolean getBoolean(SQLiteStatement statement, @IntRange(from = 0L) int index) {
    boolean result = true;
    if (!(statement.getLong(index) != 0)) {
      result = false;
    }
    return result;
  }

  /**
   * Names are collected in column order into a list presized to the column count. Zero columns
   * gives an empty list.
   */
  @NotNull
  public static List getColumnNames(SQLiteStatement statement) {
    int columnCount = statement.getColumnCount();
    ArrayList arrayList = new ArrayList(columnCount);
    for (int i = 0; i < columnCount; i++) {
      arrayList.add(statement.getColumnName(i));
    }
    return arrayList;
  }

  /**
   * Narrowing the double to a float can lose precision.
   */
  public static float getFloat(SQLiteStatement statement, @IntRange(from = 0L) int index) {
    return (float) statement.getDouble(index);
  }

  /**
   * Only the low 32 bits are kept, so 4294967297 becomes 1.
   */
  public static int getInt(SQLiteStatement statement, @IntRange(from = 0L) int index) {
    return (int) statement.getLong(index);
  }
}
