// Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout: a pull from the top refreshes.
package androidx.swiperefreshlayout.widget

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

class SwipeRefreshLayout(context: Context) : FrameLayout(context) {
    fun interface OnRefreshListener {
        fun onRefresh()
    }

    var isRefreshing = false
    private var listener: OnRefreshListener? = null
    private var dragStartY = Float.NaN

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                dragStartY = if (getChildAt(0)?.canScrollVertically(-1) == true) Float.NaN else ev.y
            // Fires during the move once past 64 dp; the library waits for release before
            // refreshing.
            MotionEvent.ACTION_MOVE ->
                if (!isRefreshing && ev.y - dragStartY > 64 * resources.displayMetrics.density) {
                    dragStartY = Float.NaN
                    isRefreshing = true
                    listener?.onRefresh()
                }
        }
        return super.dispatchTouchEvent(ev)
    }
}
