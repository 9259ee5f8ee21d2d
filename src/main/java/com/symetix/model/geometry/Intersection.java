package com.symetix.model.geometry;

public class Intersection {
	/**
	 * True when the point is inside or on the triangle; a zero-area triangle never contains it.
	 */
	public static boolean InsideTriangle2D( int px, int py, int p1x, int p1y,int p2x, int p2y , int p3x, int p3y) {
		int aux1x = p2x - p1x;					 	// aux1 = p2 - p1;
		int aux1y = p2y - p1y;
		int aux2x = p3x - p1x;						// aux2 = p3 - p1;
		int aux2y = p3y - p1y;
		int det=aux1x*aux2y-aux1y*aux2x;
//3.- Comprobamos que no es un triangulo degenerado (si su area es 0)
		if (det==0) return false;
//4.- Calculamos las coordenadas baricentricas (c1, c2), escaladas por 100
		int c2=px*aux2y-py*aux2x-p1x*aux2y+p1y*aux2x;
		int c1=p1x*aux1y-p1y*aux1x-(px*aux1y-py*aux1x);
//5.- Comprobamos que estan en los rangos convenientes
		c2 = c2 * 100;
		c1 = c1 * 100;
		// Triangle (0,0),(10,0),(0,10), point (2,3): det=100, c2=20, c1=30. Both are non-negative
		// and sum to 50, so the point is inside.
		int c2d = c2 / det;
		int c1d = c1 / det;
		if ((c2d)<0) return false; 			
		if ((c1d)<0) return false; 
		if ((c1d+c2d)>100) return false;  				//c1+c2 > 1
		return true;
	}
}
