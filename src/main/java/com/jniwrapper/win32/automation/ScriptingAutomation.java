package com.jniwrapper.win32.automation;

import com.jniwrapper.Parameter;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.automation.impl.IDispatchExImpl;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.automation.types.DispID;
import com.jniwrapper.win32.automation.types.DispParams;
import com.jniwrapper.win32.automation.types.ExcepInfo;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.impl.IServiceProviderImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.com.types.LocaleID;

/**
 * Reads and writes named properties of a script object through IDispatchEx. Each call runs either
 * on the calling thread or on the OLE message loop thread, depending on useCurrentThread at the
 * moment of the call.
 */
public class ScriptingAutomation
{
    private IDispatchExImpl dispatch;
    private InvocationHelper helper = new InvocationHelper();
    private boolean useCurrentThread = false;

    /**
     * Creates invoke helper
     *
     * @param dispatch       dispatch interface to use
     * @param useCurrentThread If true all further invocation request are processed in current thread
     */
    public ScriptingAutomation(IUnknown dispatch, boolean useCurrentThread)
    {
        this.dispatch = new IDispatchExImpl(dispatch);
        this.useCurrentThread = useCurrentThread;
    }

    /**
     * Creates invoke helper
     *
     * @param dispatch dispatch interface to use
     */
    public ScriptingAutomation(IUnknown dispatch)
    {
        this.dispatch = new IDispatchExImpl(dispatch);
    }

    public boolean isUseCurrentThread()
    {
        return useCurrentThread;
    }

    public void setUseCurrentThread(boolean useCurrentThread)
    {
        this.useCurrentThread = useCurrentThread;
    }
    

    /**
     * Returns the value of the specified property.
     *
     * @param propName name of property to get
     * @return Object wrapping the value of the property
     * @throws com.jniwrapper.win32.com.ComException
     */
    public Object getProperty(String propName) throws ComException
    {
        Variant var;
        if (useCurrentThread){
            var = helper.getProperty(propName);
        }else{
            // The helper method is found by its name, so renaming InvocationHelper.getProperty or
            // setProperty breaks this call at run time rather than at compile time.
            var = (Variant) invoke("getProperty", new Object[] { propName });
        }
        // A property the object does not have comes back as null rather than as an exception.
        return var == null ? null : var.getValue();
    }

    /**
     * Sets the value of the specified property.
     *
     * @param propName the name of the property to set
     * @param param property value
     * @throws ComException if anything goes wrong
     */
    public void setProperty(String propName, Variant param) throws ComException
    {
        if (useCurrentThread){
            helper.setProperty(propName, param);
        }else{
            invoke("setProperty", new Object[] { propName, param });
        }
    }

    // Invokes the named helper method in the OLE message loop thread.
    Object invoke(String method, Object[] params)
    {
        return OleMessageLoop.invokeMethod(helper, method, params);
    }


    /**
     * Sets the value of the specified property.
     * The value is converted automatically to the <code>Variant</code> class.
     *
     * @param propName the name of the property to set
     * @param value property value
     * @throws ComException if anything goes wrong
     */
    public void setProperty(String propName, Object value) throws ComException
    {
        setProperty(propName, Automation.asVariant(value));
    }

    /**
     * An inner class, so each helper is bound to its enclosing automation object. Its public
     * methods are the targets invoked by name from the message loop.
     */
    public class InvocationHelper
    {
        private final ScriptingAutomation automation;

        private static final int DISPATCH_PROPERTYPUT = 4;
        private static final int DISPATCH_PROPERTYGET = 2;
        public static final int DISPID_PROPERTYPUT = -3;

        public InvocationHelper()
        {
            automation = ScriptingAutomation.this;
        }

        public void setProperty(String propName, Variant param) throws ComException
        {
            try {
                DispID dispID = getDispId(propName, true);

                // IDispatch requires the single named argument DISPID_PROPERTYPUT next to the
                // value for a property put.
                DispParams dispParams = new DispParams(
                        new Parameter[] { param },
                        new Parameter[] { new DispID(DISPID_PROPERTYPUT) });

                automation.dispatch.invokeEx(dispID, LocaleID.LOCALE_USER_DEFAULT,
													 new UInt16(DISPATCH_PROPERTYPUT),
													 dispParams,
													 null, null,
													 new IServiceProviderImpl()
								);

            }
            catch (RuntimeException ex) {
                throw ex;
            }
            catch (Throwable e) {
                throw rethrow(e);
            }
        }

        public Variant getProperty(String propName) throws ComException
        {
			DispParams dispParams = new DispParams();
			Variant retVal = new Variant();
			// The result starts as VT_EMPTY, so a call that writes no value yields an empty
			// variant.
			retVal.getVt().setValue(0L);
			ExcepInfo excepInfo = new ExcepInfo();
			UInt argErr = new UInt();
            try {
                DispID dispID = getDispId(propName, false);
    			automation.dispatch.invoke(dispID,
    				       IID.IID_NULL,
    				       LocaleID.LOCALE_USER_DEFAULT, new UInt16(DISPATCH_PROPERTYGET),
    				       dispParams, retVal, excepInfo, argErr);
            } catch (ComException e) {
                // DISP_E_MEMBERNOTFOUND, DISP_E_UNKNOWNNAME
                if (e.getHResult() == -2147352573 || e.getHResult() == -2147352570) {
                    return null;
                }
                throw e;
            }
            return retVal;
        }

        private DispID getDispId(String propName, boolean ensure)
        {
            // The name is resolved on every call, and no DispID is cached. Only a put asks
            // (fdexNameEnsure) to add a missing member.
            return automation.dispatch.getDispID(new BStr(propName),
                                                     new UInt32(ensure ? 3L : 1L));
        }

        // Rethrows any throwable without declaring it.
        private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
        {
            throw (T)t;
        }

    }
}
