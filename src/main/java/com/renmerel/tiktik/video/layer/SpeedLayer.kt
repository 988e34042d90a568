/*
 * Playback speed picker built on ListLayer, with six fixed speeds kept as strings. The row
 * matching the host's current speed is drawn in the selected colour with a visible mark, and the
 * other rows are dimmed with the mark hidden. Picking a row sets the host speed, shows a formatted
 * toast naming the speed, hides the panel after a delay and logs the choice.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.DefinitionLayerBinding
import com.renmerel.tiktik.databinding.ItemSpeedBinding
import com.renmerel.tiktik.util.formatResString
import com.renmerel.tiktik.util.getResColor
import com.renmerel.tiktik.util.invisible
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.util.visible
import com.isicristob.mirror.R

class SpeedLayer : ListLayer<DefinitionLayerBinding, ItemSpeedBinding, String>(
    items = listOf("0.5", "0.75", "1.0", "1.25", "1.5", "2.0")
) {

    /**
     * Compares the host speed with each item parsed as a float, so 1.25f matches index 3. With no
     * match or no host it returns items.size, which is 6, an index no row has, so no row is
     * marked.
     */
    override fun getCurrentIndex(): Int {
        val speed = host?.videoStateInquirer?.speed
        items.forEachIndexed { index, s ->
            if (speed == s.toFloat()) {
                return index
            }
        }
        return items.size
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        group: ViewGroup?
    ): DefinitionLayerBinding {
        return DefinitionLayerBinding.inflate(layoutInflater, group, false)
    }

    override fun createViewBinding(parent: ViewGroup): ItemSpeedBinding {
        return ItemSpeedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun bindItem(itemBinding: ItemSpeedBinding, position: Int, data: String) {
        itemBinding.speedText.text = data

        // selectedIndex is fixed when the panel opens, so choosing a row changes the host speed
        // but not which row is highlighted.
        if (selectedIndex == position) {
            itemBinding.x.visible()
            itemBinding.speedText.setTextColor(getResColor(R.color.player_text_color))
            itemBinding.x.setTextColor(getResColor(R.color.player_text_color))
        } else {
            itemBinding.x.invisible()
            itemBinding.speedText.setTextColor(getResColor(R.color.player_text_color_unselect))
            itemBinding.x.setTextColor(getResColor(R.color.player_text_color_unselect))
        }
    }

    override fun onItemSelected(position: Int, data: String) {
        // The label is parsed back to a float, so "0.75" becomes 0.75f.
        host?.setSpeed(data.toFloat())
        showMessage(
            formatResString(
                R.string.toastDidChangeSpeed,
                "speed",
                data
            )
        )
        hideWithDelay()
        EventLogger.log("倍速-$data", "倍速")
    }
}
