/*
 * Main activity of the free build; all its behaviour comes from MainBaseWnd.
 */
package app.with.pleasure.free;

import app.with.pleasure.main.MainBaseWnd;

public class MainWnd extends MainBaseWnd {
}
