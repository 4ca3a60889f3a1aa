/*
 * Base for an Activity-bound tool: subclasses build their view in createView, attach or detach it
 * in bindView and handle taps in onClick. The lifecycle, result and back-press hooks do nothing or
 * return false unless overridden. Host code plugs in behaviour through the replaceable callback
 * properties.
 */
package com.allalix.fudaoagora.corev4.newui.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.aifudaolib.R
import com.allalix.fudaoutil.extensions.resource.dpIntToPx

abstract class BaseTool(val activity: Activity) {

    /**
     * Both default callbacks only show a toast until a caller assigns its own lambda.
     */
    var onAttachViewUpt: ((View?) -> Unit) = {
        Toast.makeText(activity, "call onAttachViewUpt", Toast.LENGTH_SHORT).show()
    }

    var onRectSelected: ((Rect) -> Unit) = {
        Toast.makeText(activity, "call onRectSelected", Toast.LENGTH_SHORT).show()
    }

    var viewProvider: (() -> View)? = null

    open fun getWidth():Int{
        return width
    }
    open fun getHeight2():Int{
        return height
    }

    var displayGuide: (View) -> Unit = {

    }


    /**
     * The icon is centred without scaling; the optional tool_icon_bg background loads through
     * activity, not the passed context.
     */
    fun imageView(context: Context, @DrawableRes imageRes: Int, background:Boolean = false): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(imageRes)
        imageView.scaleType = ImageView.ScaleType.CENTER
        if(background){
            val drawable = ContextCompat.getDrawable(activity, R.drawable.tool_icon_bg)
            imageView.background = drawable
        }
        return imageView
    }

    abstract fun createView():View?

    abstract fun bindView(view: View?)

    abstract fun onClick(view: View)

    open fun init(toolsManager: ToolsManager){

    }

    open fun getHighlightView():View? = null

    open fun onRestoreState(savedInstanceState: Bundle?){

    }
    open fun onCreate(savedInstanceState: Bundle?){

    }

    open fun onDismiss2(){

    }
    /**
     * Dismissing detaches by passing null, so every bindView override must accept null.
     */
    open fun dismiss(){
        bindView(null)
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    open fun onPause(){

    }

    open fun onInterceptView(view: View):Boolean{
        return false
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * The 47dp size is converted once at construction and returned by getWidth and getHeight2.
     */
    private val width:Int = activity.dpIntToPx(47).toInt()

    private val height:Int = activity.dpIntToPx(47).toInt()
}
