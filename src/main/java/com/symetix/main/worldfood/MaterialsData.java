/*
 * Holds the file name of one material.
 */
package com.symetix.main.worldfood;

public class MaterialsData {
	String fileName;
}
