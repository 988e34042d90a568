/*
 * Lists the available video definitions and switches playback to the one the user picks. ListLayer
 * is given the definitions, or an empty list when they are null. This class supplies the layouts,
 * finds the row to mark as current, styles each row, and reacts to a selection by updating the
 * host, hiding, and logging the choice.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.isicristob.mirror.R
import com.renmerel.tiktik.databinding.DefinitionItemBinding
import com.renmerel.tiktik.databinding.DefinitionLayerBinding
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger

class DefinitionLayer(private val definitions: List<VideoDefinition>?):
    ListLayer<DefinitionLayerBinding, DefinitionItemBinding, VideoDefinition>(items = definitions ?: emptyList()) {
    /**
     * This is a linear scan comparing each entry with the host's current definition using equals.
     * The return inside the inline forEachIndexed exits the method itself. With no match, no host,
     * or null definitions, the result falls back to 0.
     */
    override fun getCurrentIndex(): Int {
        definitions?.forEachIndexed { index, videoDefinition ->
            if (host?.videoItem?.currentDefinition == videoDefinition){
                return index
            }
        }
        return 0
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): DefinitionLayerBinding {
        return DefinitionLayerBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun createViewBinding(parent: ViewGroup): DefinitionItemBinding {
        return DefinitionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * After the host's definition is set, this list layer hides itself with a delay. The
     * description is logged under a fixed category label.
     */
    override fun onItemSelected(index: Int, data: VideoDefinition) {
        host?.setCurrentDefinition(data)
        hideWithDelay()
        EventLogger.log(data.description, "清晰度")
    }

    override fun bindItem(itemBinding: DefinitionItemBinding, index: Int, data: VideoDefinition) {
        itemBinding.definitionName.text = data.description ?: ""
        // Cached entries get a short localized label in full-width parentheses. Other entries get
        // four spaces instead of empty text.
        itemBinding.cachedLabel.text = if (data.isCached == true) {
            "（${ViewUtils.string(R.string.playerLocalSource_short)}）"
        }else{
            "    "
        }
        // Both texts use the selected color only when this row's index equals selectedIndex, and
        // every other row gets the unselected color.
        itemBinding.definitionName.setTextColor(if (selectedIndex == index) { ViewUtils.color(R.color.player_text_color) } else { ViewUtils.color(R.color.player_text_color_unselect)})
        itemBinding.cachedLabel.setTextColor(if (selectedIndex == index) { ViewUtils.color(R.color.player_text_color) } else { ViewUtils.color(R.color.player_text_color_unselect)})
    }

}
