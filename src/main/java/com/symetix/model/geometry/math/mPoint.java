/*
 * A 2D float point that moves by an mVector into new points and compares coordinates exactly.
 */
package com.symetix.model.geometry.math;

public class mPoint 
{
	public float x,y;
	public mPoint(float a,float b)
	{
		x=a;
		y=b;
	}
	public mPoint Plus(mVector v)
	{
		return new mPoint(x+v.vx,y+v.vy);
	}
	public mPoint Minus(mVector v)
	{
		return new mPoint(x-v.vx,y-v.vy);
	}
	public boolean Equal(mPoint p)
	{
		return x==p.x&&y==p.y;
	}
}
