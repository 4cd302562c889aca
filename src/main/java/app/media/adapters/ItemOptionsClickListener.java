/*
 * Shows a grid item's options popup anchored to the tapped view. It inflates creation_menu and
 * sends picks to an ItemMenuClickListener made for the same adapter and position, which carries
 * out delete, share and open.
 */
package app.media.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.SplashAct;

public class ItemOptionsClickListener implements View.OnClickListener{
    public final FileGridAdapter parent;
    public final int position;

    public ItemOptionsClickListener(FileGridAdapter parent, int position){
        this.parent = parent;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        String appName = SplashAct.appName;
        PopupMenu popupMenu = new PopupMenu(parent.context, view);
        popupMenu.setOnMenuItemClickListener(new ItemMenuClickListener(parent, position));
        popupMenu.getMenuInflater().inflate(R.menu.creation_menu, popupMenu.getMenu());
        popupMenu.show();
    }
}
