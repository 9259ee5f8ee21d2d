/*
 * Keeps a back-stack of screens as ModeData entries in a reusable list, with index as the number
 * of live entries. SetScreen pushes by writing at index, GetScreen steps back two entries and
 * returns the screen before the current one, and checkandkill caps the stack at ten while keeping
 * the bottom entry.
 */
package com.symetix.main.worldfood;

import java.util.ArrayList;

public class ScreenHolder 
{
	ArrayList<ModeData> screens = new ArrayList<ModeData>(100);
	int index=0;
	
	public boolean toastshowed=false;
	
	/**
	 * Returns the live entry count, not the free space.
	 */
	public int elementsLeft()
	{	
		return index;
	}
	
	public class ModeData
	{
		MyCModes mode;
		Object[] params;
		public boolean flag=false;
		public String filter="";
		public int scroll=0;
		public int scroll2=0;
		public ModeData()
		{
		}
		public ModeData(MyCModes modee)
		{
			mode=modee;
		}
		public ModeData(MyCModes modee,Object[] p)
		{
			mode=modee;
			params=p;
		}
		
	}
	
	
	public ModeData GetScreenLight()
	{
		if (index < 2)
		{
			// With fewer than two entries there is nothing to go back to, so a fresh M_NULL screen
			// is returned and index is unchanged.
			return new ModeData(MyCModes.M_NULL);
		}
		else
		{
			return screens.get(index-1);
		}
	}
	
	public ModeData GetScreen()
	{
		if (index < 2)
		{
			return new ModeData(MyCModes.M_NULL);
		}
		else
		{
			// Drops the current screen and also the previous one, which is returned and will be
			// pushed again; with index 3 it returns screens[1] and leaves index at 1.
			index--;
			return screens.get(--index);
		}
	}
	
	
	public void SetScreen(MyCModes mode)
	{
		if(index>=screens.size())
		{
			screens.add(new ModeData(mode));
		}
		else
		{
			// Slots above index that are left from earlier pops are overwritten rather than added.
			screens.set(index,new ModeData(mode));
		}
		index++;
		checkandkill();
	}
	
	
	public void SetScreen(MyCModes mode,Object[] params)
	{
		
		if(index>=screens.size())
		{
			screens.add(new ModeData(mode,params));
		}
		else
		{
			screens.set(index,new ModeData(mode,params));
		}
		index++;
		checkandkill();
	}
	
	public void checkandkill()
	{
		if(index>10)
		{
			// When index reaches 11, entries 1 to 9 take the next entry, dropping slot 1 and
			// keeping slot 0; index returns to 10.
			for(int i=1; i<index-1; i++)
			{
				screens.set(i,screens.get(i+1));
			}
			index=10;
		}
		// Cleared on every push.
		toastshowed=false;
	}
	
	public void cleartoroot()
	{
		index = 0;
	}
	
}
