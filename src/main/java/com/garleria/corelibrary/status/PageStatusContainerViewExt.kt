/*
 * Extension functions let a Fragment or Activity that implements StatusContainerProvider drive its
 * page container. They can finish loading, toggle refresh and load-more on the SmartRefreshLayout
 * with id base_refresh_layout, edit or replace the action bar, and show or hide the status and
 * action bars. Each function first checks that the receiver is a provider and that its container
 * is a PageStatusContainerView, then forwards the call. If either check fails, the call does
 * nothing and reports nothing. The Activity functions repeat the Fragment bodies line for line.
 */
package com.garleria.corelibrary.status

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.garleria.corelibrary.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * @Description 扩展方法
 */

fun Fragment.loadComplete() {
    // The receiver check smart casts this, so statusContainer can be read. The explicit cast below
    // is still needed because statusContainer is an interface property, which Kotlin will not
    // smart cast.
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).loadComplete()
        }
    }
}

/**
 * The container must hold a view with id base_refresh_layout. If the lookup returns null, the
 * chained setEnableLoadMore call throws a NullPointerException instead of being skipped.
 */
fun Fragment.enableLoadMore(enable: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).findViewById<SmartRefreshLayout>(R.id.base_refresh_layout)
                    .setEnableLoadMore(enable)
        }
    }
}

/**
 * Refresh and load-more are switched on their own, so turning off refresh leaves load-more as it
 * was.
 */
fun Fragment.enableRefresh(enable: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).findViewById<SmartRefreshLayout>(R.id.base_refresh_layout)
                    .setEnableRefresh(enable)
        }
    }
}

/**
 * Nothing happens when defaultActionBar is null or is a view other than DefaultActionBar.
 */
fun Fragment.hideBackBtn() {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            val defaultActionBar = (statusContainer as PageStatusContainerView).defaultActionBar
            if (defaultActionBar is DefaultActionBar) {
                val backBtnView = defaultActionBar.findViewById<AppCompatImageView>(R.id.iv_back)
                // GONE also removes the button from layout, so the space it used is freed.
                backBtnView.visibility = View.GONE
            }
        }
    }
}

/**
 * Color.parseColor takes forms such as "#FF0000" (opaque red) or "#80FF0000" (half-transparent
 * red) and throws IllegalArgumentException on text it cannot parse. Unlike setTitle, this has no
 * DefaultActionBar check, so any non-null action bar view gets the color, and the ?. skips a null
 * one.
 */
fun Fragment.setActionBarBackgroundColor(color: String) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).defaultActionBar?.setBackgroundColor(
                    Color.parseColor(
                            color
                    )
            )
        }
    }
}

/**
 * The text goes into tv_actionbar_title, which exists only in DefaultActionBar, so the call has no
 * effect on a custom bar.
 */
fun Fragment.setTitle(title: String) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            val defaultActionBar = (statusContainer as PageStatusContainerView).defaultActionBar
            if (defaultActionBar is DefaultActionBar) {
                defaultActionBar.findViewById<TextView>(R.id.tv_actionbar_title).text = title
            }
        }
    }
}

/**
 * The container's setActionBar does all the work of placing the given view.
 */
fun Fragment.setActionBarView(view: View) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).setActionBar(view)
        }
    }
}

fun Fragment.showActionBar() {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).showActionBar()
        }
    }
}

fun Fragment.hideActionBar() {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).hideActionBar()
        }
    }
}

/**
 * isShow is passed through unchanged, so one function covers both showing and hiding.
 */
fun Fragment.showStatusBar(isShow: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).showStatusBar(isShow)
        }
    }
}

/**
 * This single-argument form leaves the padding choice to the container's own one-argument
 * overload.
 */
fun Fragment.translateActionBar(isTranslate: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).translateActionBar(isTranslate)
        }
    }
}

/**
 * isNeedPadding is passed straight to the container together with isTranslate.
 */
fun Fragment.translateActionBar(isTranslate: Boolean, isNeedPadding: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).translateActionBar(
                    isTranslate,
                    isNeedPadding
            )
        }
    }
}



/**
 * Activity fun
 */

fun Activity.loadComplete() {
    // The Activity functions below follow the same two checks and casts as the Fragment functions
    // above.
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).loadComplete()
        }
    }
}

/**
 * The same precondition holds here: a missing base_refresh_layout view makes the call throw.
 */
fun Activity.enableLoadMore(enable: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).findViewById<SmartRefreshLayout>(R.id.base_refresh_layout)
                .setEnableLoadMore(enable)
        }
    }
}

fun Activity.enableRefresh(enable: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).findViewById<SmartRefreshLayout>(R.id.base_refresh_layout)
                .setEnableRefresh(enable)
        }
    }
}

/**
 * The same rule holds here: only a DefaultActionBar has its back button hidden.
 */
fun Activity.hideBackBtn() {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            val defaultActionBar = (statusContainer as PageStatusContainerView).defaultActionBar
            if (defaultActionBar is DefaultActionBar) {
                val backBtnView = defaultActionBar.findViewById<AppCompatImageView>(R.id.iv_back)
                backBtnView.visibility = View.GONE
            }
        }
    }
}

/**
 * An unparseable color string throws here as well, before any view changes.
 */
fun Activity.setActionBarBackgroundColor(color: String) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).defaultActionBar?.setBackgroundColor(
                Color.parseColor(
                    color
                )
            )
        }
    }
}

/**
 * A plain setTitle inside an Activity calls the member, not this extension; BaseActivity's
 * setTitle hands its text on to this one.
 */
fun Activity.setTitle(title: String) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            val defaultActionBar = (statusContainer as PageStatusContainerView).defaultActionBar
            if (defaultActionBar is DefaultActionBar) {
                defaultActionBar.findViewById<TextView>(R.id.tv_actionbar_title).text = title
            }
        }
    }
}

fun Activity.setActionBarView(view: View) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).setActionBar(view)
        }
    }
}

fun Activity.showActionBar() {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).showActionBar()
        }
    }
}

fun Activity.hideActionBar() {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).hideActionBar()
        }
    }
}

/**
 * isShow is passed through unchanged, as in the Fragment version.
 */
fun Activity.showStatusBar(isShow: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).showStatusBar(isShow)
        }
    }
}

fun Activity.translateActionBar(isTranslate: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).translateActionBar(isTranslate)
        }
    }
}

/**
 * Both flags go to the container unchanged.
 */
fun Activity.translateActionBar(isTranslate: Boolean, isNeedPadding: Boolean) {
    if (this is StatusContainerProvider) {
        if (statusContainer is PageStatusContainerView) {
            (statusContainer as PageStatusContainerView).translateActionBar(
                isTranslate,
                isNeedPadding
            )
        }
    }
}
