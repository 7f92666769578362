/*
 * Handles taps on a cooking step's delete icon. While the activity's step list holds three or
 * fewer entries it refuses; otherwise it asks for confirmation and then removes the step.
 */
package com.yp.meishi.ui.activity

import android.view.View

import com.garleria.corelibrary.utils.CommonDialogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.yp.meishi.entity.CookingStepsEntity

class CookingStepDeleteClickListener(private val adapter: CookingStepsAdapter, private val item: CookingStepsEntity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With three or fewer steps the tap only shows a toast, so this path always leaves at
        // least three steps.
        if (adapter.activity.passRecipesAdapter!!.data.size <= 3) {
            ToastUtils.show("烹饪步骤至少三步")
            return
        }
        CommonDialogUtils.showCommonDialog(adapter.activity, "确定删除？", object : CommonDialogUtils.OnCommonDialogCallBack() {
            override fun confirm() {
                adapter.activity.passRecipesAdapter!!.remove(item)
                adapter.activity.passRecipesAdapter!!.notifyDataSetChanged()
            }

            override fun cancel() {
            }
        })
    }
}
