/*
 * Tests ViewGroupHolder's findView lookup below its root. Views nested more than one level deep
 * are found, and a missing id throws a NullPointerException with a fixed message.
 */
package view

import android.view.View
import android.widget.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewGroupHolderTest {
    private class Holder(root: FrameLayout) : ViewGroupHolder<FrameLayout>(root) {
        /**
         * Exposes the protected findView so that the tests can call it.
         */
        fun <V : View> find(id: Int): V = findView(id)
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun findViewReturnsTheChildWithTheId() {
        val label = TextView(app).apply { id = 42 }
        val root = FrameLayout(app).apply { addView(FrameLayout(app).apply { addView(label) }) }
        // The label sits two levels below the root, so the lookup searches the whole subtree and
        // not only direct children.
        assertSame(label, Holder(root).find<TextView>(42))
    }

    @Test
    fun missingViewThrows() {
        // A missing view is reported as a NullPointerException with the message "View is null",
        // not as a null return.
        val e = assertThrows(NullPointerException::class.java) { Holder(FrameLayout(app)).find<View>(7) }
        assertEquals("View is null", e.message)
    }
}
