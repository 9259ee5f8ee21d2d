/*
 * Keeps a bounded history of screen states as a stack of ModeData: SetScreen pushes,
 * GetScreenLight peeks, GetScreen steps back, and index counts the live entries while slots above
 * it are reused by later pushes.
 */
package com.symetix.main.androidlib.core;

import java.util.ArrayList;

public class ScreenHolder {
	
	public int elementsLeft()
	{
		return index;
	}
	
	public class ModeData {
		public int mode;
		public int floor;
		public int second;
		public int state=0;
		public boolean flag=false;
		public String filter = "";
		public int scroll = 0;
		public int scroll2 = 0;

		public ModeData(int _mode) {
			mode = _mode;
		}

		public ModeData(int _mode, int _floor) {
			mode = _mode;
			floor = _floor;
		}

		public ModeData(int _mode, int _floor, int _second) {
			mode = _mode;
			floor = _floor;
			second = _second;
		}
	}

	ArrayList<ModeData> screens = new ArrayList<ModeData>(100);
	
	// returns the current screen without removing it from the stack
	public ModeData GetScreenLight() {
		if (index < 1) {
			return new ModeData(-1);
		} else {
			return screens.get(index - 1);
		}
	}
	
	// drops the current screen and returns the previous one
	public ModeData GetScreen() {
		// Needs two entries: index 3 becomes 1 and screens[1] is returned, which leaves it outside
		// the live range for the next push to overwrite.
		if (index < 2) {
			return new ModeData(-1);
		}else
		{
			index--;
			index--;
			return screens.get(index);
		}
	}

	/**
	 * Number of live entries; elementsLeft returns it, and each push writes at this slot.
	 */
	int index = 0;

	public void SetScreen(int mode) {
		if (index >= screens.size()) {
			screens.add(new ModeData(mode));
		} else {
			screens.set(index, new ModeData(mode));
		}
		index++;
		checkandkill();
	}
	
	public void SetScreen(int mode, int floor) {
		if (index >= screens.size()) {
			screens.add(new ModeData(mode, floor));
		} else {
			screens.set(index, new ModeData(mode, floor));
		}
		index++;
		checkandkill();
	}

	public void SetScreen(int mode, int floor, int second) {
		if (index >= screens.size()) {
			screens.add(new ModeData(mode, floor, second));
		} else {
			screens.set(index, new ModeData(mode, floor, second));
		}
		index++;
		checkandkill();
	}

	public boolean toastshowed=false;
	
	// keeps the history at most 10 entries long, always preserving the first one
	public void checkandkill() {
		// Runs after each push, so index here is at most 11; the shift drops entry 1, keeps entry
		// 0 and leaves the newest entry at slot 9.
		if (index > 10) {
			for (int i = 1; i < index-1; i++) {
				screens.set(i, screens.get(i + 1));
			}
			index=10;
		}
		toastshowed=false;
	}
}
