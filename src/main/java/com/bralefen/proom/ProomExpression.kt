/*
 * Resolves a small path expression against a JSON object to a string, and separately lists the
 * field names that follow each ':'. resolve scans the source once and splits it on ':' and '.'
 * into path segments held in a StackFrame. Each '[' pushes the current frame and opens a child
 * frame for the bracket contents; the matching ']' makes the parent choose an array index from the
 * child's filter or looked-up value and append that index to its own path. The remaining frame is
 * then walked through the data by lookup, and the text it reaches becomes result. A source without
 * ':' is taken as a literal.
 */
package com.bralefen.proom

import android.util.Log
import com.bralefen.utils.StringUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Stack

class ProomExpression(val prop: String, private val source: String) {
    companion object {
        private const val TAG = "wzt-expression"
    }

    /**
     * Filled only by collectKeys, so containsKey reflects the source only after that call;
     * repeated calls add to the same set.
     */
    val keys = HashSet<String>()

    /**
     * Set only by resolve; it keeps its earlier value (null at first) when data is null or a
     * bracket frame turns invalid.
     */
    var result: String? = null
        private set

    /**
     * 判断源 expression 中是否包含属性
     *
     * @param key 属性字段
     *
     * @return true：包含
     */
    fun containsKey(key: String): Boolean {
        return keys.contains(key)
    }

    /**
     * 收集 expression 中包含的字段
     */
    fun collectKeys(): ProomExpression {
        // Without ':' there is no field reference, so nothing is collected.
        if (!source.contains(":")) {
            return this
        }
        var start = false
        val buff = source.toCharArray()
        var sb = java.lang.StringBuilder()
        val n = buff.size
        // Only the segment right after a ':' is recorded, and only once a '.' or '[' closes it:
        // for "a:user.name" the set gets "user", while a segment running to the end of the source
        // is not added.
        for (i in 0 until n) {
            val ch = buff[i]
            when {
                ':' == ch -> {
                    start = true
                    sb = java.lang.StringBuilder()
                }
                '.' == ch -> {
                    if (sb.isNotEmpty()) {
                        if (start) {
                            keys.add(sb.toString())
                        }
                        sb = java.lang.StringBuilder()
                    }
                    // 只收集紧跟在 ':' 之后的字段
                    start = false
                }
                '[' == ch -> {
                    if (sb.isNotEmpty()) {
                        if (start) {
                            keys.add(sb.toString())
                        }
                        sb = java.lang.StringBuilder()
                    }
                    start = false
                }
                ']' == ch -> {
                }
                '$' == ch -> {
                }
                else -> sb.append(ch)
            }
        }
        return this
    }

    /**
     * 计算表达式的结果值
     */
    fun resolve(data: JSONObject?) {
        // Without ':' the source is itself the value, and data is not needed.
        if (!source.contains(":")) {
            result = source
            return
        }
        // Null data leaves result as it was.
        if (data == null) return
        var complete = true
        var root = StackFrame()
        var current = root
        var sb = StringBuilder()
        val st = Stack<StackFrame>()
        val buff = source.toCharArray()
        val n = buff.size
        // Trace of "d:list[id=5].name": ':' adds "d", '[' adds "list" and pushes the root, and '='
        // makes "id" the child's matchKey. ']' stores "5" as the child's value, and the root
        // appends the index of the first list element whose id is "5", say "1". The trailing
        // "name" is added after the loop, so the root path becomes d, list, 1, name.
        for (i in 0 until n) {
            val ch = buff[i]
            when {
                ':' == ch -> {
                    // The text before ':' becomes a path segment too, so the data must hold it as
                    // a key.
                    val token = sb.toString()
                    current.addKey(token)
                    sb = StringBuilder()
                }
                '.' == ch -> {
                    // A '.' right after ']' finds an empty buffer, so no empty segment is added.
                    if (sb.isNotEmpty()) {
                        val token = sb.toString()
                        current.addKey(token)
                        sb = StringBuilder()
                    }
                }
                '[' == ch -> {
                    val token = sb.toString()
                    current.addKey(token)
                    // Saves the frame that owns the array; the new frame gathers the bracket's
                    // filter or nested path.
                    st.push(current)
                    current = StackFrame()
                    sb = StringBuilder()
                }
                '=' == ch -> {
                    // Sets the child frame's matchKey, which names the element field compared with
                    // the text after '='.
                    current.matchKey = sb.toString()
                    sb = StringBuilder()
                }
                '$' == ch -> {
                    // '$' marks the bracket content as a nested path to read from data rather than
                    // a literal value.
                    current.marked = true
                }
                ']' == ch -> {
                    val token = sb.toString()
                    // Literal case: the text after '=', or the whole text when there is no '=', is
                    // the value to match or the index itself.
                    if (!current.marked) {
                        current.value = token
                        val top = st.pop()
                        top.appendMatchedIndex(data, current)
                        current = top
                    } else {
                        // Nested case: the last segment completes the child's path. A child made
                        // invalid by a failed inner bracket aborts the whole resolve and leaves
                        // result unchanged.
                        current.addKey(token)
                        if (!current.valid) {
                            complete = false
                            break
                        }
                        // Stores the found text in the child's value, which the parent then uses
                        // as the index or the match value.
                        current.lookup(data)
                        if (!st.isEmpty()) {
                            val top = st.pop()
                            top.appendMatchedIndex(data, current)
                            current = top
                        }
                    }
                    sb = StringBuilder()
                }
                else -> sb.append(ch)
            }
        }
        // The trailing segment has no terminator, so it is added here.
        if (sb.isNotEmpty()) {
            val key = sb.toString()
            current.addKey(key)
        }
        if (complete) {
            // Usually the root frame after all brackets are closed.
            result = current.lookup(data)
        }
    }

    /**
     * One path level: its segments sit in path, and a bracket frame also carries matchKey and
     * value, which select an element of the parent's array.
     */
    class StackFrame {
        // 是否有效
        var valid = true
        // 子帧是否已填充值
        var marked = false
        // 过滤key
        var matchKey: String? = null
        // 过滤value
        var value: String? = null
        // 路径
        var path: MutableList<String> = ArrayList()
        fun addKey(key: String) {
            path.add(key)
        }

        /**
         * Walks path from dataObject, using a segment as a key in objects and as an Int index in
         * arrays. After the walk, value is filled from the node reached only if it is still null.
         * A non-numeric array segment throws; the exception is logged and value stays as it was.
         */
        fun lookup(dataObject: JSONObject): String? {
            var jo: Any? = dataObject
            if (valid) {
                val n: Int = path.size
                try {
                    if (n > 0) {
                        for (i in 0 until n) {
                            val subKey = path[i]
                            when (jo) {
                                is JSONObject -> jo = jo.opt(subKey)
                                is JSONArray -> jo = jo.opt(subKey.toInt())
                                else -> {
                                    // When the node before the last segment is already a plain
                                    // value, its text is taken and the last segment is not
                                    // applied.
                                    if (i == n - 1) {
                                        value = jo.toString()
                                    }
                                }
                            }
                        }
                    }
                    if (value == null && jo != null) {
                        value = jo.toString()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "error", e)
                }
            }
            return value
        }

        /**
         * Walks path through dataObject to an array and appends the index of the element that
         * subFrame chooses. On success, path ends with that index; any failure sets valid to false
         * and leaves path unchanged.
         */
        fun appendMatchedIndex(dataObject: JSONObject?, subFrame: StackFrame?) {
            if (dataObject == null) {
                valid = false
                return
            }
            valid = true
            var jo: JSONObject = dataObject
            var index = ""
            var skip = false
            for ((pos, subKey) in path.withIndex()) {
                if (skip) {
                    skip = false
                    continue
                }
                val value = jo.opt(subKey)
                when {
                    value == null -> {
                        valid = false
                        break
                    }
                    value is JSONObject -> {
                        jo = value
                    }
                    // An array in the middle of the path takes the next segment as its index,
                    // which must point at an object; skip makes the loop pass over that number.
                    value is JSONArray && pos < path.size - 1 -> {
                        val next = value.optJSONObject(path[pos + 1].toIntOrNull() ?: -1)
                        if (next == null) {
                            valid = false
                            break
                        }
                        jo = next
                        skip = true
                    }
                    value is JSONArray -> {
                        if (subFrame == null) {
                            valid = false
                            break
                        }
                        val key: String? = subFrame.matchKey
                        val matched: String? = subFrame.value
                        if (matched == null) {
                            valid = false
                            break
                        }
                        // Without '=', the child's value is used directly as the index, so "[2]"
                        // appends "2".
                        if (key == null) {
                            index = matched
                            break
                        }
                        val n = value.length()
                        if (n <= 0) {
                            valid = false
                            break
                        }
                        if (n > 0) {
                            // The first element whose key field, read as a string, equals matched
                            // wins: with matched "5" and elements {id:3} and {id:5}, the index is
                            // "1". Non-objects and elements lacking key are passed over.
                            for (i in 0 until n) {
                                val o = value.optJSONObject(i)
                                if (o == null || !o.has(key)) {
                                    continue
                                }
                                if (matched == o.optString(key)) {
                                    index = "$i"
                                    break
                                }
                            }
                        }
                        // No matching element makes the frame invalid.
                        valid = index != ""
                        if (!valid) break
                    }
                    else -> {
                        // string/数字等等
                    }
                }
            }
            if (index != "" && valid) {
                path.add(index)
            }
        }

        fun joinPath(): String? {
            return StringUtils.join(path, ".")
        }

        fun depth(): Int {
            return path.size
        }
    }
}
