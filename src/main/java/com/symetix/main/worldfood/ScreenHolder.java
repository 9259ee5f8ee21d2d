package com.symetix.main.worldfood;

import java.util.ArrayList;

public class ScreenHolder 
{
	ArrayList<ModeData> arl = new ArrayList<ModeData>(100);
	int index=0;
	
	public boolean toastshowed=false;
	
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
			return new ModeData(MyCModes.M_NULL);
		}
		else
		{
			return arl.get(index-1);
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
			index--;
			return arl.get(--index);
		}
	}
	
	
	public void SetScreen(MyCModes modee)
	{
		if(index>=arl.size())
		{
			arl.add(new ModeData(modee));
		}
		else
		{
			arl.set(index,new ModeData(modee));
		}
		index++;
		checkandkill();
	}
	
	
	public void SetScreen(MyCModes modee,Object[] p)
	{
		
		if(index>=arl.size())
		{
			arl.add(new ModeData(modee,p));
		}
		else
		{
			arl.set(index,new ModeData(modee,p));
		}
		index++;
		checkandkill();
	}
	
	public void checkandkill()
	{
		if(index>10)
		{
			for(int i=1; i<index-1; i++)
			{
				arl.set(i,arl.get(i+1));
			}
			index=10;
		}
		toastshowed=false;
	}
	
	public void cleartoroot()
	{
		index = 0;
	}
	
}
