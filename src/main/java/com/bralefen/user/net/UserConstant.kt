/*
 * Shared constants: three step numbers, STEP_FINAL equal to STEP_THREE, and bind and switch key
 * strings.
 */
package com.bralefen.user.net

class UserConstant {
    companion object {
        // 3步完成
        const val STEP_ONE = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3

        const val STEP_FINAL = STEP_THREE

        const val BIND_KEY = "bind"
        const val SWITCH_KEY = "switch"
    }
}
