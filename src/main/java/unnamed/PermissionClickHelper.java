/*
 * Sends a permission click (listener, permission info, list position) through
 * requireNonNullPermission. Because that method's body is empty, dispatching has no effect on the
 * listener.
 */
package unnamed;

import com.allalix.user.set.adapter.SystemPermissionAdapter;
import com.allalix.user.set.model.PermissionInfo;

import org.jetbrains.annotations.NotNull;

public final class PermissionClickHelper {
  // Empty default implementation of the click callback.
  public static void requireNonNullPermission(SystemPermissionAdapter.OnPermissionClickListener listener,
                                              @NotNull PermissionInfo permissionInfo, int position) {
  }

  /**
   * Passes all three arguments on unchanged; the position is not range-checked here.
   */
  public static void dispatchPermissionClick(SystemPermissionAdapter.OnPermissionClickListener listener,
                                             PermissionInfo permissionInfo, int position) {
    requireNonNullPermission(listener, permissionInfo, position);
  }
}
