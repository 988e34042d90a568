package com.renmerel.tiktik.page.detail.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renmerel.tiktik.page.detail.im.ContextMenuState;

/**
 * 自定义 EditText。
 *
 * <p>
 * 在复制/粘贴菜单出现及选择条目时更新 [ContextMenuState] 中的标记。
 * </p>
 */
public final class IMEditorText extends EditText {

    public IMEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当用户在系统菜单中选择条目时取消标记。
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Choosing any item closes the menu, so the flag is cleared before the default handling
        // runs.
        ContextMenuState.INSTANCE.setShowingContextMenu(false);
        return super.onTextContextMenuItem(id);
    }

    /**
     * 当打开文本选择上下文菜单（粘贴/复制等）时设置标记。
     */
    @Override
    public boolean showContextMenu(float x, float y) {
        // Set before super, so the flag is already true while the menu opens. When no menu
        // opens (a long press starts the text selection instead), nothing would clear it.
        ContextMenuState.INSTANCE.setShowingContextMenu(true);
        boolean shown = super.showContextMenu(x, y);
        if (!shown) {
            ContextMenuState.INSTANCE.setShowingContextMenu(false);
        }
        return shown;
    }

    /**
     * The menu's popup takes the window focus; getting it back means the menu closed, chosen or not.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            ContextMenuState.INSTANCE.setShowingContextMenu(false);
        }
    }
}
