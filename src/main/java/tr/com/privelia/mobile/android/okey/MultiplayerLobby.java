/*
 * Matchmaking lobby on Firebase Realtime Database. Each instance writes a random key under
 * Matchmaking/players and listens to the whole list, showing the count out of four. Whenever the
 * count is a multiple of four, the player works out its position within its group of four.
 * Position 0 writes its own key to the shared Matchmaking/GameID node and opens the game screen.
 * The other three listen on GameID until it holds their group's first key, then open the same
 * game. The gameStart flag, set on entering a game, decides whether onStop deletes the player's
 * entry and whether onRestart adds it back.
 */
package tr.com.privelia.mobile.android.okey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.UUID;

import tr.com.privelia.mobile.android.okey.model.PreferencesModel;

public class MultiplayerLobby extends BaseActivity {

    public PreferencesModel prefs;
    /**
     * Set true just before the game screen opens; while it is false, onStop removes this player's
     * entry from the lobby.
     */
    public boolean gameStart;

    /**
     * Random for each activity instance. It is stored as both the key and the value of the player
     * entry, and used as the game ID when this player is first in its group.
     */
    private String playerKey = UUID.randomUUID().toString();
    private FirebaseDatabase lobbyDataBase;
    private DatabaseReference lobbyReference;
    private ValueEventListener valueEventListener;
    private DatabaseReference gameIDReference;
    private ValueEventListener gameIDListener;
    boolean startUpDecide = true;
    /**
     * Position 0 to 3 within the group, passed on as startUpTurn; it keeps its last value between
     * lobby updates.
     */
    int startUp = 0;
    int oldPlayerCount = 0;
    /**
     * The key of the first player in this player's group of four: the id of the game it joins.
     */
    String creatorKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_lobby);

        Button leave = (Button) this.findViewById(R.id.buttonLeave);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onStop, which removes the entry because gameStart is still
                // false.
                finish();
            }
        });

        final TextView textViewLobby = (TextView) this.findViewById(R.id.textViewLobby);
        textViewLobby.setText("1/4");
        gameStart = false;
        // Preferences handed in by the caller under prefsList and forwarded unchanged to the game
        // screen.
        prefs = (PreferencesModel) getIntent().getSerializableExtra("prefsList");

        lobbyDataBase = FirebaseDatabase.getInstance();
        lobbyReference = lobbyDataBase.getReference("Matchmaking").child("players");
        // Registers this player, so every waiting lobby's listener sees the list change.
        lobbyReference.child(playerKey).setValue(playerKey);

        // One GameID node serves all groups; each position-0 player overwrites it with its own
        // key.
        gameIDReference = lobbyDataBase.getReference("Matchmaking").child("GameID");

        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int playerCount = 0;
                int turn = 0;
                String groupKey = null;
                // Only the number of children is used from this pass.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    playerCount++;
                }
                textViewLobby.setText(playerCount + "/4");

                // Nothing happens below four players. At four, eight and so on, this player's
                // position in snapshot order, within its group of four, becomes its start turn;
                // with eight players, the sixth entry gets turn 1.
                if (!(playerCount < 4)) {
                    if (playerCount % 4 == 0) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            if (turn % 4 == 0) {
                                // With eight players, indexes 0 and 4 set groupKey, so a player at
                                // index 5 takes creatorKey from index 4.
                                groupKey = snapshot.getValue(String.class);
                            }
                            // Compares against the stored value, which equals the child key
                            // written in onCreate.
                            if (playerKey.equals(snapshot.getValue(String.class))) {
                                startUp = turn % 4;
                                creatorKey = groupKey;
                            }
                            turn++;
                        }
                        if (startUp == 0) {
                            // Detached first so that later list changes, such as the next group
                            // filling up, no longer run this method.
                            lobbyReference.removeEventListener(this);
                            gameStart = true;
                            // Publishes this key so the other three in the group, waiting on
                            // GameID, can match it against their creatorKey.
                            gameIDReference.setValue(playerKey);
                            Intent i = new Intent(MultiplayerLobby.this, OkeyGameScreen.class);
                            i.putExtra("prefsList", prefs);
                            i.putExtra("gameID", playerKey);
                            i.putExtra("multi", true);
                            i.putExtra("startUpTurn", startUp);
                            i.putExtra("playerKey",playerKey);
                            startActivity(i);
                        } else {
                            // GameID is followed until position 0 of this group has written its key
                            // there.
                            gameIDReference.addValueEventListener(gameIDListener = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    String gameID = snapshot.getValue(String.class);
                                    // Any other value, such as another group's first key, is
                                    // skipped and the listener stays attached.
                                    if (!creatorKey.equals(gameID)) return;
                                    gameIDReference.removeEventListener(this);
                                    gameStart = true;
                                    // Stops following the player list once this player has joined
                                    // a game.
                                    lobbyReference.removeEventListener(valueEventListener);
                                    Intent i = new Intent(MultiplayerLobby.this, OkeyGameScreen.class);
                                    i.putExtra("prefsList", prefs);
                                    i.putExtra("gameID", gameID);
                                    i.putExtra("multi", true);
                                    i.putExtra("startUpTurn", startUp);
                                    i.putExtra("playerKey",playerKey);
                                    startActivity(i);
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        lobbyReference.addValueEventListener(valueEventListener);
    }

    @Override
    protected void onStop() {
        // Both listeners are detached whether or not a game started.
        lobbyReference.removeEventListener(valueEventListener);
        if (gameIDListener != null)
            gameIDReference.removeEventListener(gameIDListener);
        // A player who entered a game keeps its entry in the player list; only a lobby left before
        // starting removes it.
        if (!gameStart)
            lobbyReference.child(playerKey).removeValue();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the lobby before a game started enters this player again.
        if (!gameStart) {
            lobbyReference.child(playerKey).setValue(playerKey);
            // The GameID listener is not re-added here; it is attached again only when the list
            // next reaches a multiple of four.
            lobbyReference.addValueEventListener(valueEventListener);
        }
    }
}
