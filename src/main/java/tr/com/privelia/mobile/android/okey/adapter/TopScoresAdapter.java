/*
 * Binds score rows for a top-scores list using a view holder. A row layout is inflated only when
 * the list has no view to recycle. Its three text views are looked up once, given a bold font (and
 * a red colour for tournament lists), and cached in the view's tag. Later calls reuse the tagged
 * holder and only set the text, so styling is applied once per inflated row.
 */
package tr.com.privelia.mobile.android.okey.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.privelia.mobile.android.okey.R;
import tr.com.privelia.mobile.android.okey.model.ScoreItem;

public class TopScoresAdapter extends ArrayAdapter<ScoreItem> {

	private Context context;
	private ArrayList<ScoreItem> scoreItemList;
	/**
	 * One holder field is shared across rows and overwritten on every getView call with the
	 * current row's holder.
	 */
	private ListItemRow itemRow;
	private boolean tournament;
	private Typeface faceBold;
	private Typeface faceBoldHelve;

	public TopScoresAdapter(Context _context, ArrayList<ScoreItem> _scoreItemList, boolean tournament) {

		super(_context, R.layout.list_item_score, _scoreItemList);
		this.scoreItemList = _scoreItemList;
		this.context = _context;
		this.tournament = tournament;

		// Loaded once per adapter, so every row reuses the same typeface object.
		faceBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/myriad_pro_bold.otf");
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			itemRow = new ListItemRow();

			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.list_item_score, null, false);

			itemRow.textViewRank = (TextView) convertView.findViewById(R.id.textViewRank);
			itemRow.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
			itemRow.textViewScore = (TextView) convertView.findViewById(R.id.textViewScore);

			// The colour is applied only at inflation, so recycled rows keep the colour chosen for
			// this adapter.
			if (tournament) {
				itemRow.textViewRank.setTextColor(context.getResources().getColor(R.color.tournamentRed));
				itemRow.textViewName.setTextColor(context.getResources().getColor(R.color.tournamentRed));
				itemRow.textViewScore.setTextColor(context.getResources().getColor(R.color.tournamentRed));
			}

			itemRow.textViewRank.setTypeface(faceBold);
			itemRow.textViewName.setTypeface(faceBold);
			itemRow.textViewScore.setTypeface(faceBold);
			convertView.setTag(itemRow);
		} else {
			itemRow = (ListItemRow) convertView.getTag();
		}

		// A regular row shows "rank. ", then name and score, so rank 3 becomes "3. ". A dot-state
		// row sets only the rank column to an ellipsis.
		if (!scoreItemList.get(position).isDotState()) {
			itemRow.textViewRank.setText(String.valueOf(scoreItemList.get(position).getRank()) + ". ");
			itemRow.textViewName.setText(String.valueOf(scoreItemList.get(position).getName()));
			itemRow.textViewScore.setText(String.valueOf(scoreItemList.get(position).getScore()));
		} else {
			itemRow.textViewRank.setText("...");
		}

		return convertView;
	}

	private class ListItemRow {
		private TextView textViewRank;
		private TextView textViewName;
		private TextView textViewScore;

	}

}
