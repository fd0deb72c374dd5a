/*
 * Rebuilds a ResultAgent from a Parcel by reading text, timestamp and display text, in that order,
 * which has to match the order in which they were written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.inputmethod.dimensionalbarcode.result.ResultAgent;

public final class ResultAgentCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		ResultAgent agent = new ResultAgent();
		ResultAgent.setText(agent, source.readString());
		ResultAgent.setTimestamp(agent, source.readLong());
		ResultAgent.setDisplayText(agent, source.readString());
		return agent;
	}

	@Override
	public final Object[] newArray(int size) {
		return new ResultAgent[size];
	}
	
}
