/*
 * Shows a full-screen complaint form that the user cannot cancel by accident: a radio group picks
 * the category, the user types text, and commit closes the dialog and passes both to the callback.
 * The category lives in a local variable shared by both listeners, so commit reads whatever the
 * radio group last set.
 */
package com.allalix.fudao.common.kefu

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import com.allalix.fudao.api.R
import com.allalix.utils.extensions.setOnClick

class ComplaintDialog(context: Context,private val action:(complaintType:String,complaintContent:String)->Unit):Dialog(context){
    
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_complaint, null)
        // Defaults to the performance category, so committing without touching the radio group
        // still yields a type. Any other checked id keeps the previous value.
        var complaintType: String = "产品性能"
        contentView.findViewById<RadioGroup>(R.id.complaintRg).setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.performanceRb) {
                complaintType = "产品性能"
            } else if (checkId == R.id.attitudeRb) {
                complaintType = "服务态度"
            }
            
        }
    
        contentView.findViewById<View>(R.id.commitBtn).setOnClick {
            val complaintET = contentView.findViewById<EditText>(R.id.complaintEt)
            // Empty text only shows a toast and leaves the dialog open. Whitespace-only text still
            // passes.
            if (complaintET.text.toString().isEmpty()){
                Toast.makeText(context,"请输入投诉内容",Toast.LENGTH_SHORT).show()
            }else{
                dismiss()
                action(complaintType,contentView.findViewById<EditText>(R.id.complaintEt).text.toString())
            }
        }
        
        contentView.findViewById<View>(R.id.cancelBtn).setOnClick {
            dismiss()
        }
        setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
        
        // Back presses and outside taps are ignored, so only the two buttons close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        
    }
}
