/*
 * Tracks which left-toolbar tool icon appears selected, using references to the tools that are
 * assigned from outside this object. It also keeps a flag for whether pen or eraser was chosen
 * last. updateSelection clears the other registered icons and then sets the given one. When a
 * popup-style tool is deselected, it re-highlights pen or eraser according to that flag. reset
 * drops all references and restores the pen default, so tools must be assigned again afterwards.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left

import android.widget.ImageView
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool

object SelectedToolHelper {

    /**
     * True means the pen, not the eraser, was chosen last. It changes only when one of those two
     * is selected and is read when another listed tool is deselected.
     */
    var penSelected = true
    var penTool: PenTool? = null
    var eraserTool: EraserTool? = null
    var imageSelectTool: ImageSelectTool? = null
    var shapeTool: ShapeTool? = null
    var rotateImageAndDockScreenTool: RotateImageAndDockScreenTool? = null
    var praiseTool: PraiseTool? = null

    fun updateSelection(baseTool: BaseTool, isSelected: Boolean) {
        // This runs even when deselecting. For example, dismissing the rotate popup first clears
        // the pen icon, and then the else branch sets it again.
        deselectOthers(baseTool)

        // Views that are not ImageView, or are null, are skipped without error.
        val currentView = baseTool.createView() as? ImageView
        currentView?.isSelected = isSelected
        if (isSelected) {
            when (baseTool) {
                is PenTool -> penSelected = true
                is EraserTool -> penSelected = false
                else -> {
                }
            }
        } else {
            // Deselecting pen or eraser changes nothing more. BaseTool types not listed here fall
            // through unchanged.
            when (baseTool) {
                is PenTool, is EraserTool -> {
                }
                is PraiseTool, is RotateImageAndDockScreenTool, is ImageSelectTool, is ShapeTool -> {
                    // Example: the eraser was chosen (flag false), then the shape tool was opened
                    // and closed, so the eraser icon is highlighted again.
                    if (penSelected) {
                        (penTool?.createView() as? ImageView)?.isSelected = true
                    } else {
                        (eraserTool?.createView() as? ImageView)?.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Each branch clears every registered icon except the given tool's. Unassigned (null) tools
     * are skipped, and an unlisted BaseTool type clears nothing.
     */
    private fun deselectOthers(baseTool: BaseTool) {
        when (baseTool) {
            is PenTool -> {
                (eraserTool?.createView() as? ImageView)?.isSelected = false
                (imageSelectTool?.createView() as? ImageView)?.isSelected = false
                (shapeTool?.createView() as? ImageView)?.isSelected = false
                (rotateImageAndDockScreenTool?.createView() as? ImageView)?.isSelected = false
                (praiseTool?.createView() as? ImageView)?.isSelected = false
            }
            is EraserTool -> {
                (penTool?.createView() as? ImageView)?.isSelected = false
                (imageSelectTool?.createView() as? ImageView)?.isSelected = false
                (shapeTool?.createView() as? ImageView)?.isSelected = false
                (rotateImageAndDockScreenTool?.createView() as? ImageView)?.isSelected = false
                (praiseTool?.createView() as? ImageView)?.isSelected = false
            }
            is PraiseTool -> {
                (penTool?.createView() as? ImageView)?.isSelected = false
                (eraserTool?.createView() as? ImageView)?.isSelected = false
                (imageSelectTool?.createView() as? ImageView)?.isSelected = false
                (shapeTool?.createView() as? ImageView)?.isSelected = false
                (rotateImageAndDockScreenTool?.createView() as? ImageView)?.isSelected = false
            }
            is RotateImageAndDockScreenTool -> {
                (penTool?.createView() as? ImageView)?.isSelected = false
                (eraserTool?.createView() as? ImageView)?.isSelected = false
                (imageSelectTool?.createView() as? ImageView)?.isSelected = false
                (shapeTool?.createView() as? ImageView)?.isSelected = false
                (praiseTool?.createView() as? ImageView)?.isSelected = false
            }
            is ImageSelectTool -> {
                (penTool?.createView() as? ImageView)?.isSelected = false
                (eraserTool?.createView() as? ImageView)?.isSelected = false
                (shapeTool?.createView() as? ImageView)?.isSelected = false
                (rotateImageAndDockScreenTool?.createView() as? ImageView)?.isSelected = false
                (praiseTool?.createView() as? ImageView)?.isSelected = false
            }
            is ShapeTool -> {
                (penTool?.createView() as? ImageView)?.isSelected = false
                (eraserTool?.createView() as? ImageView)?.isSelected = false
                (imageSelectTool?.createView() as? ImageView)?.isSelected = false
                (rotateImageAndDockScreenTool?.createView() as? ImageView)?.isSelected = false
                (praiseTool?.createView() as? ImageView)?.isSelected = false
            }

        }
    }

    /**
     * Until the fields are assigned again, updateSelection can only change the passed tool's own
     * icon.
     */
    fun reset() {
        penSelected = true
        penTool = null
        eraserTool = null
        imageSelectTool = null
        shapeTool = null
        rotateImageAndDockScreenTool = null
        praiseTool = null
    }
}
