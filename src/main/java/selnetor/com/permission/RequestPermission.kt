/*
 * Checks which of the requested runtime permissions the app lacks, and asks the system for only
 * those through a retained fragment with no view, reporting the outcome through a
 * PermissionCallBack. Calls go with(), then permissions() and callback(), then request(). with()
 * clears the previous permissions and callback, so it must come first. request() calls onGranted
 * at once when nothing is missing, and onDenied when no Activity can be found or the platform is
 * below M. Otherwise it stops after the rationale check or asks, and the fragment hands its
 * refused list back through the onResult lambda that request() installs before adding it.
 */
package selnetor.com.permission

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import selnetor.com.permission.source.ContextSource
import selnetor.com.permission.source.Source

/**
 * Builder for one runtime permission request:
 * with(context).permissions(...).callback(cb).request(). The system is asked through a headless
 * fragment added to the context's activity; permissions already held are reported at once.
 */
class RequestPermission {

    private var source: Source? = null
    private var permissions: Array<out String> = emptyArray()
    private var callback: PermissionCallBack? = null

    fun with(context: Context): RequestPermission {
        source = ContextSource(context)
        permissions = emptyArray()
        callback = null
        return this
    }

    fun with(context: Context, permissions: Array<out String>): RequestPermission {
        with(context)
        this.permissions = permissions
        return this
    }

    fun permissions(vararg permissions: String): RequestPermission {
        this.permissions = permissions
        return this
    }

    fun callback(callback: PermissionCallBack): RequestPermission {
        this.callback = callback
        return this
    }

    /** The requested permissions this app does not hold yet. */
    fun getDeniedPermissions(): List<String> {
        // Without a context every requested permission counts as missing; checkPermission gets
        // this process's pid and uid, so it judges the app itself.
        val context = source?.contextValue ?: return permissions.toList()
        return permissions.filter { context.checkPermission(it, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED }
    }

    fun request() {
        val cb = callback
        val denied = getDeniedPermissions()
        if (denied.isEmpty()) {
            // onGranted gets the full requested list, not only the ones that were checked; with no
            // permissions set, denied is empty and onGranted receives an empty list.
            cb?.onGranted(permissions.toList())
            return
        }
        val activity = findActivity(source?.contextValue)
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cb?.onDenied(denied)
            return
        }
        val rationale = denied.filter { activity.shouldShowRequestPermissionRationale(it) }
        // A callback that returns true takes over the explaining and nothing is asked; with no
        // callback the request goes on to the system.
        if (rationale.isNotEmpty() && cb != null && cb.shouldShowRationale(rationale)) {
            return
        }
        // Example: for [CAMERA, RECORD_AUDIO] with CAMERA held, denied is [RECORD_AUDIO] and only
        // that is asked; if it is granted, onGranted still reports both.
        val all = permissions.toList()
        val fragment = PermissionFragment()
        fragment.onResult = { refused ->
            if (refused.isEmpty()) cb?.onGranted(all) else cb?.onDenied(refused)
        }
        fragment.permissions = denied.toTypedArray()
        activity.fragmentManager.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss()
    }

    private fun findActivity(context: Context?): Activity? {
        var current = context
        // Activity is itself a ContextWrapper, so it is checked inside the loop; a base context
        // that is not a wrapper ends the search with null.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /** Asks once when attached, reports the refused permissions and removes itself. */
    class PermissionFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var onResult: ((List<String>) -> Unit)? = null
        private var requested: Array<String> = emptyArray()

        init {
            retainInstance = true
        }

        override fun onStart() {
            super.onStart()
            // permissions is emptied after asking so that a later onStart, such as the activity
            // coming back to the front, does not ask again; requested keeps the list for the
            // result.
            if (permissions.isNotEmpty()) {
                requestPermissions(permissions, REQUEST_CODE)
                requested = permissions
                permissions = emptyArray()
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // An empty permissions array means the request was interrupted, so every asked
            // permission counts as refused; an index with no matching grant result counts as
            // refused too.
            val refused = if (permissions.isEmpty()) requested.toList() else permissions.filterIndexed { i, _ ->
                i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED
            }
            onResult?.invoke(refused)
            // Clearing onResult keeps a repeated result from reaching the callback twice, and the
            // fragment then removes itself.
            onResult = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "RequestPermissionFragment"
            const val REQUEST_CODE = 7101
        }
    }
}
