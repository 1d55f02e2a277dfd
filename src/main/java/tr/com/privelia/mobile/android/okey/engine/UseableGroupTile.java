/*
 * Copies a tile through Tile's copy constructor and tags the copy with an integer group id.
 */
package tr.com.privelia.mobile.android.okey.engine;

public class UseableGroupTile extends Tile {
    private int groupId;
    
    public UseableGroupTile(Tile tile, int groupId) {
        super(tile);
        setGroupId(groupId);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }
}
