/**
 * Fixes the screen size at 176 by 208 pixels, parsed once when the class loads; if parsing failed,
 * both would stay 0.
 */
public final class Screen
{

	public static  int width = 0 ;
	public static  int height = 0 ;

	static
	{
		String canvasSize = "176x208";

		try
		{

			width = Integer.valueOf(canvasSize.substring(0, canvasSize.indexOf("x"))).intValue();
			height = Integer.valueOf(canvasSize.substring(canvasSize.indexOf("x") + 1)).intValue();
		}
		catch(Exception e)
		{
		}
	}
	
}
