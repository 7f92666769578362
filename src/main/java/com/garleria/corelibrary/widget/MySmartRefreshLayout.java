/*
 * Extends the refresh layout so that a listener is told when a load-more finish starts returning
 * the footer to rest. finishLoadMore runs one runnable in two passes. The first pass settles the
 * current state and, while loading, switches to LoadFinish and re-posts itself. The second pass
 * lets the footer finish, re-bases any ongoing drag and moves the spinner back. It reads and
 * writes the parent's protected state fields and kernel.
 */
package com.garleria.corelibrary.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class MySmartRefreshLayout extends SmartRefreshLayout {

    public MySmartRefreshLayout(Context context) {
        super(context);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and null by default; it is invoked only on the second pass, so the early exits of the
     * first pass never reach it.
     */
    public OnLoadMoreCompleteListener onLoadMoreCompleteListener = null;

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        // 高16位为结束动画后的延时，低16位为开始结束流程前的延时
        final int delay = delayed >> 16, finish = delayed << 16 >> 16;
        // The two shifts split delayed: for (300 << 16) | 500 = 19661300, delay is 300 and finish
        // is 500; a low half of 0x8000 or more sign-extends to a negative finish, which runs at
        // once.
        Runnable runnable = new Runnable() {

            // Counts passes: 0 is the state check, and any other value is the footer finish.
            int count = 0;

            @Override
            public void run() {
                if(count == 0) {
                    // A load still pending only as the vice state is dropped, with no footer
                    // animation.
                    if (mState == RefreshState.None && mViceState == RefreshState.Loading) {
                        mViceState = RefreshState.None;
                    } else if (reboundAnimator != null && (mState.isDragging || mState == RefreshState.LoadReleased) && mState.isFooter ) {
                        // Setting a zero duration before cancelling lets end listeners that check
                        // duration, like the one below, skip their work.
                        reboundAnimator.setDuration(0);//取消动画
                        reboundAnimator.cancel();
                        reboundAnimator = null;
                        // A null from animSpinner means no animation is needed, so the state goes
                        // straight to None.
                        if (mKernel.animSpinner(0) == null) {
                            notifyStateChanged(RefreshState.None);
                        } else {
                            notifyStateChanged(RefreshState.PullUpCanceled);
                        }
                    } else if (mState == RefreshState.Loading) {
                        if (mRefreshFooter != null && mRefreshContent != null) {
                            count++;
                            // Re-posting this same runnable with count at 1 runs the footer finish
                            // after delay ms, while LoadFinish is shown now.
                            mHandler.postDelayed(this, delay);
                            notifyStateChanged(RefreshState.LoadFinish);
                            return;
                        }
                    }
                    if (noMoreData) {
                        setNoMoreData(true);
                    }
                } else {
                    // Integer.MAX_VALUE from the footer means it keeps control, so no rebound and
                    // no listener call follow.
                    int unMoveDelay = mRefreshFooter.onFinish(MySmartRefreshLayout.this, success);
                    if (mOnMultiListener != null && mRefreshFooter instanceof RefreshFooter) {
                        mOnMultiListener.onFooterFinish((RefreshFooter) mRefreshFooter, success);
                    }
                    if (unMoveDelay < Integer.MAX_VALUE) {
                        final boolean willAutoFollow = noMoreData && mEnableFooterFollowWhenNoMoreData && mSpinner < 0 && mRefreshContent.canLoadMore();
                        // offset is how far the spinner will move: with auto follow, a spinner of
                        // -150 and a footer height of 100, it is -150 - (-100) = -50, which leaves
                        // the footer shown; otherwise it is all of mSpinner.
                        final int offset = mSpinner - (willAutoFollow ? Math.max(mSpinner, -mFooterHeight) : 0);
                        if (mIsBeingDragged || mNestedInProgress) {
                            long time = System.currentTimeMillis();
                            if (mIsBeingDragged) {
                                // Re-bases the drag on the position after the move, then feeds
                                // synthetic DOWN and MOVE events shifted by offset so the ongoing
                                // gesture restarts from the spinner's new position.
                                mTouchY = mLastTouchY;
                                mTouchSpinner = mSpinner - offset;
                                mIsBeingDragged = false;
                                float fixedOffset = mEnableFooterTranslationContent ? offset : 0;
                                float x = mLastTouchX;
                                float y = mLastTouchY + fixedOffset + mTouchSlop * 2;
                                MySmartRefreshLayout.super.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                                MySmartRefreshLayout.super.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, mLastTouchX, mLastTouchY + fixedOffset, 0));
                            }
                            if (mNestedInProgress) {
                                // A nested scroll is ended with a synthetic UP, and its leftover
                                // distance is cleared.
                                mTotalUnconsumed = 0;
                                MySmartRefreshLayout.super.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, mLastTouchX, mLastTouchY, 0));
                                mNestedInProgress = false;
                                mTouchSpinner = 0;
                            }
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Content is scrolled only when the footer had pushed it up
                                // (offset < 0); calling the listener once applies that scroll
                                // before the spinner moves.
                                final ValueAnimator.AnimatorUpdateListener updateListener = mEnableScrollContentWhenLoaded && offset < 0 ? mRefreshContent.scrollContentWhenFinished(mSpinner) : null;
                                if (updateListener != null) {
                                    updateListener.onAnimationUpdate(ValueAnimator.ofInt(0, 0));
                                }
                                final AnimatorListenerAdapter reboundAnimatorEnd = new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animaiton) {
                                        // A zero-duration end comes from a cancel, so it must not
                                        // unlock the footer or reset the state.
                                        if (animaiton != null && animaiton.getDuration() == 0) {
                                            return;
                                        }
                                        mFooterLocked = false;
                                        if (noMoreData) {
                                            setNoMoreData(true);
                                        }
                                        if (mState == RefreshState.LoadFinish) {
                                            notifyStateChanged(RefreshState.None);
                                        }
                                    }
                                };
                                ValueAnimator animator;
                                // A spinner above zero animates to 0; a content scroll or a zero
                                // spinner snaps to 0 at once; with no more data and follow
                                // enabled, only overshoot past the footer height is animated back;
                                // in every other case it animates to 0.
                                if (mSpinner > 0) {
                                    animator = mKernel.animSpinner(0);
                                } else if (updateListener != null || mSpinner == 0) {
                                    if (reboundAnimator != null) {
                                        reboundAnimator.setDuration(0);
                                        reboundAnimator.cancel();
                                        reboundAnimator = null;
                                    }
                                    mKernel.moveSpinner(0, false);
                                    mKernel.setState(RefreshState.None);
                                    animator = null;
                                } else if (noMoreData && mEnableFooterFollowWhenNoMoreData) {
                                    if (mSpinner < -mFooterHeight) {
                                        animator = mKernel.animSpinner(-mFooterHeight);
                                    } else {
                                        notifyStateChanged(RefreshState.None);
                                        animator = null;
                                    }
                                } else {
                                    animator = mKernel.animSpinner(0);
                                }
                                if (animator != null) {
                                    animator.addListener(reboundAnimatorEnd);
                                } else {
                                    // With no animator the end handler runs now, and its null
                                    // argument passes the duration check.
                                    reboundAnimatorEnd.onAnimationEnd(null);
                                }
                                // Fired when the rebound starts, not when it ends.
                                if (onLoadMoreCompleteListener != null) {
                                    onLoadMoreCompleteListener.onLoadMoreComplete();
                                }
                            }
                        }, mSpinner < 0 ? unMoveDelay : 0);
                    }
                }
            }
        };
        // A finish of zero or less runs the first pass synchronously on the caller's thread.
        if (finish > 0) {
            mHandler.postDelayed(runnable, finish);
        } else {
            runnable.run();
        }
        return this;
    }
}
