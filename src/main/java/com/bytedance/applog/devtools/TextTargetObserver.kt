/*
 * Forwards each emitted string to the text target's setText.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

class TextTargetObserver(private val textTarget: TextTarget) : Observer<String> {
    override fun onChanged(string: String) {
        textTarget.setText(string)
    }
}
