/*
 * Binds each cooking step row: its title, editable description, fixed-ratio step image with cover
 * caption, edit-mode controls and upload progress. Text edits go back through
 * CookingStepTextWatcher, image taps through CookingStepImageClickListener and delete taps through
 * CookingStepDeleteClickListener. Each of these works on the activity's passRecipesAdapter list.
 * Drag support comes from DraggableModule.
 */
package com.yp.meishi.ui.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundConstraintLayout
import com.garleria.corelibrary.utils.dip2px
import com.garleria.corelibrary.utils.getScreenWidth
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.CookingStepsEntity
import com.yp.meishi.widget.roundimageview.RoundedImageView

class CookingStepsAdapter(val activity: PassRecipesActivity, layoutResId: Int) : BaseQuickAdapter<CookingStepsEntity, BaseViewHolder>(layoutResId), DraggableModule {

    override fun convert(holder: BaseViewHolder, entity: CookingStepsEntity) {

        // The step number is the raw layoutPosition, which counts any header rows.
        holder.setText(R.id.tv_cooking_steps_title, "第" + holder.layoutPosition + "步")
        val editText = holder.getView<EditText>(R.id.etv_cooking_steps_str)
        editText.setText(if (!TextUtils.isEmpty(entity.str)) entity.str else "")

        // The watcher writes each edit into the entity at this row's data index.
        editText.addTextChangedListener(CookingStepTextWatcher(this, holder))

        //步骤图片
        val imageView = holder.getView<RoundedImageView>(R.id.riv_cooking_steps_img)
        val layoutParams: ViewGroup.LayoutParams? = imageView.layoutParams
        // Keeps a 335:200 aspect ratio on the screen width minus 22dp. For example, a 1080px
        // screen where dip2px gives 66 yields (1014*200)/335 = 605px after integer division.
        layoutParams!!.height = ((getScreenWidth(activity) - dip2px(activity, 22f)) * 200) / 335
        imageView.requestLayout()

        //封面说明
        val tvCover = holder.getView<TextView>(R.id.tv_cooking_steps_cover_description)
        // Only the image drawable and masking visibility from this branch last. The caption's
        // final visibility, icon and text are set again by the upload-status block below.
        if (TextUtils.isEmpty(entity.img)) {
            tvCover.visibility = View.GONE
            holder.setVisible(R.id.rtv_cooking_steps_cover_masking, false)

            imageView.setImageDrawable(activity.resources.getDrawable(R.color.tColor_F5F5F5))
        } else {
            tvCover.visibility = View.VISIBLE
            @SuppressLint("ResourceType") val draw = context.resources.getDrawable(R.drawable.icon_add_cover)
            draw.setBounds(0, 0, draw.minimumWidth, draw.minimumHeight)
            tvCover.setCompoundDrawables(null, draw, null, null)
            tvCover.compoundDrawablePadding = dip2px(context, 10f)
            tvCover.setTextColor(context.resources.getColor(R.color.tColor_808080))
            tvCover.text = "添加照片"
            holder.setVisible(R.id.rtv_cooking_steps_cover_masking, true)
            GlideUtils.showImageView(activity, entity.img, imageView)
        }

        imageView.setOnClickListener(CookingStepImageClickListener(this, entity, holder))


        // The delete and move icons appear only while isFilling is true.
        holder.getView<ImageView>(R.id.iv_delete).visibility = if (entity.isFilling == true) View.VISIBLE else View.GONE
        holder.getView<ImageView>(R.id.iv_move).visibility = if (entity.isFilling == true) View.VISIBLE else View.GONE

        val clUpdateCover = holder.getView<RoundConstraintLayout>(R.id.cl_update_cover)
        // An updateStatus of 1 marks an upload in progress: the overlay and progress bar show, and
        // the caption reads the percentage.
        clUpdateCover.visibility = if (entity.updateStatus == 1) View.VISIBLE else View.GONE
        if(entity.updateStatus == 1){
            tvCover.visibility = View.VISIBLE
            tvCover.setCompoundDrawables(null, null, null, null)
            tvCover.setTextColor(context.resources.getColor(R.color.white))
            tvCover.text = "上传步骤封面中 \n" + entity.updateProgress + "%"
            holder.getView<ProgressBar>(R.id.progress_bar_update_step_cover).visibility = View.VISIBLE
            // updateProgress must be non-null whenever updateStatus is 1, or the !! throws.
            holder.getView<ProgressBar>(R.id.progress_bar_update_step_cover).progress = entity.updateProgress!!
        }else{
            holder.getView<ProgressBar>(R.id.progress_bar_update_step_cover).visibility = View.GONE
            // When no upload is running, an empty img gets the add-photo prompt and an existing
            // image hides the caption.
            if (TextUtils.isEmpty(entity.img)) {
                tvCover.visibility = View.VISIBLE
                @SuppressLint("ResourceType") val draw = context.resources.getDrawable(R.drawable.icon_add_cover)
                draw.setBounds(0, 0, draw.minimumWidth, draw.minimumHeight)
                tvCover.setCompoundDrawables(null, draw, null, null)
                tvCover.compoundDrawablePadding = dip2px(context, 10f)
                tvCover.setTextColor(context.resources.getColor(R.color.tColor_808080))
                tvCover.text = "添加照片"
            }else{
                tvCover.visibility = View.GONE
            }
        }

        // getViewOrNull tolerates layouts without iv_delete. The listener receives this row's
        // entity so it can remove it by reference.
        holder.getViewOrNull<ImageView>(R.id.iv_delete)?.setOnClickListener(CookingStepDeleteClickListener(this, entity))
    }

}
