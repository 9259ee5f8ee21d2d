/*
 * A 2D float vector with dot and cross products, in-place normalisation, and arithmetic that
 * returns new vectors.
 */
package com.symetix.model.geometry.math;

public class mVector 
{
	public float vx,vy;
	public mVector (float x1,float y1)
	{
		vx=x1;
		vy=y1;		
	}
	public mVector(mPoint p1,mPoint p2)
	{
		vx=p2.x-p1.x;
		vy=p2.y-p1.y;
	}
	public float Scal(mVector v)
	{
		return vx*v.vx+vy*v.vy;
	}
	public void Norm()
	{
		// Multiplies by the inverse length; a zero vector gets an infinite factor and NaN
		// components.
		float len=(float)(1.0/Math.sqrt(vx*vx+vy*vy));
		vx*=len;
		vy*=len;
	}
	public mVector Plus(mVector v)
	{
		return new mVector(vx+v.vx,vy+v.vy);
	}
	public mVector Minus(mVector v)
	{
		return new mVector(vx-v.vx,vy-v.vy);
	}
	public mVector Mult(float a)
	{
		return new mVector(vx*a,vy*a);
	}
	public mVector Reverse()
	{
		return new mVector(-vx,-vy);
	}
	/**
	 * The z part of the 3D cross product, for example (1,0) with (0,1) gives 1.
	 */
	public float CrossProduct(mVector v)
	{
		return (vx*v.vy-v.vx*vy);
	}
}
