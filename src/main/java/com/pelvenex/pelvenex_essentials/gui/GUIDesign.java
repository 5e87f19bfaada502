package com.pelvenex.pelvenex_essentials.gui;

import java.awt.Color;
import java.awt.Font;

/**
 * The class GUIDesign holds the colors, fonts and sizes used for the different GUI elements.
 */
public class GUIDesign {

	/** Red color */
	public static final Color PELVENEX_RED = new Color(228, 9, 40);

	/** Darker red color */
	public static final Color PELVENEX_RED_DARK = new Color(200, 9, 40);

	/** Grey color */
	public static final Color PELVENEX_GREY = new Color(153, 153, 153);

	/** Lighter grey color */
	public static final Color PELVENEX_GREY_LIGHT = new Color(224, 224, 224);

	/** Light gray color */
	public static final Color LIGHT_GRAY_2 = new Color(230, 230, 230);

	/** Gray color */
	public static final Color GRAY_4 = new Color(179, 179, 179);

	/** UR blue color */
	public static final Color UR_BLUE = new Color(86, 160, 211);


	/** Default bold font */
	public static final Font FONT_DEJAVU_SANS_DEFAULT_BOLD = new Font("DejaVu Sans", Font.BOLD, 12);

	/** Very large font */
	public static final Font FONT_DEJAVU_SANS_VERY_LARGE = new Font("DejaVu Sans", Font.PLAIN, 16);

	/** Very large, bold font */
	public static final Font FONT_DEJAVU_SANS_VERY_LARGE_BOLD = new Font("DejaVu Sans", Font.BOLD, 16);




	/** Default width for columns */
	public static final int COLUMN_WIDTH = 35;


	/** Default height for elements */
	public static final int HEIGHT_DEFAULT = 32;

	/** Medium height for elements */
	public static final int HEIGHT_MEDIUM = 40;

	/** Larger height for elements */
	public static final int HEIGHT_VERY_LARGE = 75;

	/** Huge height for elements */
	public static final int HEIGHT_HUGE = 160;


	/** Default size for borders */
	public static final int BORDER_NORMAL = 2;

	/** Wide size for borders */
	public static final int BORDER_WIDE = 5;

}
