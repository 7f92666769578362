/*
 * Asks for confirmation in a common dialog when its view is clicked; on confirm it resets the
 * activity's ingredient list to one blank entry and rebinds the ingredients adapter to that list.
 */
package com.yp.meishi.ui.activity

import android.view.View
import com.garleria.corelibrary.utils.CommonDialogUtils
import com.yp.meishi.entity.AddIngredientsEntity

class DeleteClickListener(private val mActivity: PassRecipesActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        CommonDialogUtils.showCommonDialog(mActivity, "确定删除？", object : CommonDialogUtils.OnCommonDialogCallBack() {
            override fun confirm() {
                mActivity.addIngredientsEntity.clear()
                // After the clear, the list holds exactly this one row of three empty strings.
                mActivity.addIngredientsEntity.add(AddIngredientsEntity("", "", ""))
                mActivity.addIngredientsAdapter!!.setNewInstance(mActivity.addIngredientsEntity)
                mActivity.addIngredientsAdapter!!.notifyDataSetChanged()
            }

            override fun cancel() {

            }
        })
    }

}
