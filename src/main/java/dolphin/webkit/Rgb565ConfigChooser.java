/*
 * Passes the fixed values 5, 6, 5 and 0 to EglConfigChooser, then 16 or 0 depending on flag, then
 * a final 0.
 */
package dolphin.webkit;

final class Rgb565ConfigChooser extends EglConfigChooser
{

    public Rgb565ConfigChooser(GLSurfaceView glsurfaceview, boolean flag)
    {
        super(glsurfaceview, 5, 6, 5, 0, flag ? 16 : 0, 0);
    }
}
