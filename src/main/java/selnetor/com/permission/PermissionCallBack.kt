package selnetor.com.permission

/**
 * Result of a RequestPermission request.
 */
interface PermissionCallBack {
    /** Every requested permission is held. */
    fun onGranted(granted: List<String>)

    /** These were refused. */
    fun onDenied(denied: List<String>)

    /**
     * Called before asking when the system suggests explaining these first; returning true
     * means the callback explains and the request stops here.
     */
    fun shouldShowRationale(permissions: List<String>): Boolean
}
