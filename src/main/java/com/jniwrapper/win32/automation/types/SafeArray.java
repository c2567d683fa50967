/*
 * Wraps an OLE Automation SAFEARRAY: the Structure fields mirror the native descriptor, and
 * pointer refers either to that in-memory descriptor or to a native array. The public constructors
 * that take bounds or bytes allocate through SafeArrayCreate in create, and the package
 * constructors adopt an existing native handle. Both paths lock the array and register a
 * SafeArrayNativeResource with the NativeResourceCollector, whose release unlocks the array and
 * destroys it once no locks remain, provided auto-delete is still on. Elements are read or written
 * either through the native GetElement and PutElement calls with index arrays, or through
 * primitiveArray, a cache that is filled from the data block on first use. initialize must run
 * before create, because it sets the element class and VARTYPE that create and newElement rely on.
 */
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.AutoDeleteParameter;
import com.jniwrapper.ComplexArray;
import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.Function;
import com.jniwrapper.LongInt;
import com.jniwrapper.NativeResource;
import com.jniwrapper.NativeResourceCollector;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PointerParameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.jniwrapper.util.FlagSet;
import com.jniwrapper.util.Logger;
import com.jniwrapper.win32.HResult;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.ComFunctions;

public class SafeArray extends Structure implements PointerParameter, AutoDeleteParameter
{
    private static final Logger LOGGER = Logger.getInstance(SafeArray.class);

    private UInt16 dimensions = new UInt16(10);
    private UInt16 features = new UInt16();
    private UInt32 elements = new UInt32();
    private UInt32 locks = new UInt32();
    /**
     * Replaced with a fresh pointer each time initialize runs, so every constructor leaves it
     * non-null.
     */
    private ExternalArrayPointer data = null;
    private ComplexArray bounds = null;

    /**
     * Element VARTYPE derived from the element class by initialize; create passes it to
     * SafeArrayCreate, and set(int, Parameter) checks values against it.
     */
    private VarType varType = new VarType(0);
    /**
     * Java class of each element; newElement instantiates it, and set(int[], Parameter) demands an
     * exact match with it.
     */
    private Class elementClass = null;

    /**
     * Handle passed to every native call in this class: at first a SafeArrayPointer to this
     * structure, then either the out-pointer that create fills or the address given to an adopting
     * constructor.
     */
    private Pointer pointer = null;
    /**
     * Lazily filled cache of the element block; once set it is never cleared or re-read, so
     * get(int), set(int, Parameter) and getBytes keep using it.
     */
    private PrimitiveArray primitiveArray = null;
    
    /**
     * A value of -1 means the bound has not been read yet; getLowerBound and getUpperBound fill
     * these from dimension 1 and keep them, so a real bound of -1 is queried again on every call.
     */
    private int lowerBound = -1;
    private int upperBound = -1;

    /**
     * Stays null until a native array is created or adopted; while it is null, release, unlock and
     * setAutoDelete do nothing and isAutoDelete returns false.
     */
    private SafeArrayNativeResource nativeResource;

    public SafeArray()
    {
        // Builds only the in-memory descriptor, using the class that Variant maps the initial
        // VARTYPE to; no native array is allocated.
        initDimensions(0);
    }

    public SafeArray(Class parameterClass)
    {
        // Records the element class and layout without allocating; the resource's release method
        // uses this form as a throwaway view of an existing handle.
        initialize(parameterClass, 0);
    }

    SafeArray(Pointer.Void resource)
    {
        // Adopts an existing native array: the element VARTYPE and the dimension count are read
        // through the COM API before the descriptor is laid out.
        checkPointer(resource);
        VarType vt = getElementType(resource);
        int dimensions = getDimensions(resource);
        initialize(Variant.getElementType(vt), dimensions);
        // The given native address is applied to pointer, so later native calls target the adopted
        // array.
        resource.asTypedPointer(pointer);
        // Adopting locks the array and registers it for release, just as creating does.
        nativeResource = new SafeArrayNativeResource(resource.getValue());
        NativeResourceCollector.getInstance().addNativeResource(this, nativeResource);
    }

    SafeArray(Pointer.Void resource, Class paramClass)
    {
        // Like the constructor above, but the element class comes from the caller, so
        // SafeArrayGetVartype is not consulted.
        checkPointer(resource);
        int dimensions = getDimensions(resource);
        initialize(paramClass, dimensions);
        resource.asTypedPointer(pointer);
        nativeResource = new SafeArrayNativeResource(resource.getValue());
        NativeResourceCollector.getInstance().addNativeResource(this, nativeResource);
    }

    private static VarType getElementType(Parameter safeArrayPointer)
    {
        // Reads the element VARTYPE of the native array through SafeArrayGetVartype into vt.
        Function getVartype = getFunction("SafeArrayGetVartype");
        HResult result = new HResult();
        VarType vt = new VarType();
        getVartype.invoke(result, safeArrayPointer, new Pointer(vt));
        // VT_EMPTY is treated as VT_UI1
        if (vt.getValue() == 0L) {
            vt.setValue(17L);
        }
        return vt;
    }

    private static void checkNotNull(Object param)
    {
        if (param == null) {
            throw new IllegalArgumentException();
        }
    }

    private static void checkPointer(Pointer.Void resource)
    {
        // Rejects both a missing wrapper and one holding a null address.
        if (resource == null || resource.isNull()) {
            throw new IllegalArgumentException();
        }
    }

    private static int getDimensions(Parameter resource)
    {
        // SafeArrayGetDim returns the dimension count directly rather than through an HRESULT.
        Function getDim = getFunction("SafeArrayGetDim");
        UInt result = new UInt();
        getDim.invoke(result, resource);
        return (int)result.getValue();
    }

    /**
     * Clones each descriptor field, then re-runs initialize from the copied VARTYPE. That installs
     * fresh data, bounds and an in-memory pointer, which get the source's bounds and a copy of its
     * elements. No native array is created or locked for the copy.
     */
    SafeArray(SafeArray safeArray)
    {
        checkNotNull(safeArray);
        dimensions = (UInt16)safeArray.dimensions.clone();
        features = (UInt16)safeArray.features.clone();
        elements = (UInt32)safeArray.elements.clone();
        locks = (UInt32)safeArray.locks.clone();
        data = (ExternalArrayPointer)safeArray.data.clone();
        bounds = (ComplexArray)safeArray.bounds.clone();

        varType.setValue(safeArray.varType.getValue());
        elementClass = safeArray.elementClass;

        // Fills the source's element cache if it is still empty, so there is data for the next
        // line to clone.
        safeArray.getBytes();
        primitiveArray = (PrimitiveArray)safeArray.primitiveArray.clone();
        lowerBound = safeArray.lowerBound;
        upperBound = safeArray.upperBound;
        // Re-runs initialize, which installs new data and bounds objects and rebuilds pointer, so
        // the next two lines refill them from the source.
        initDimensions(safeArray.getDimensions());
        // Copies the source's bound entries into the freshly sized bounds array.
        bounds.assign(safeArray.bounds);
        // The copy's data pointer refers to its own cloned cache, not to the source's memory.
        data.setReferencedObject(primitiveArray);
    }

    public SafeArray(int lowerBound, int upperBound, Class parameterClass)
    {
        // With zero dimensions initialize reserves 10 bound slots; create then records the real
        // dimension count.
        initialize(parameterClass, 0);
        // The element count is upperBound - lowerBound + 1; for example, bounds 3 to 7 give 5
        // elements whose first index is 3.
        create(new SafeArrayBound(upperBound - lowerBound + 1, lowerBound));
    }

    public SafeArray(int arrayLength, Class parameterClass)
    {
        // One dimension of arrayLength elements, with the lower bound that SafeArrayBound's
        // one-argument constructor chooses.
        initialize(parameterClass, 0);
        SafeArrayBound bound = new SafeArrayBound(arrayLength);
        create(bound);
    }

    public SafeArray(SafeArrayBound bound, Class parameterClass)
    {
        initialize(parameterClass, 0);
        create(bound);
    }

    public SafeArray(SafeArrayBound[] bounds, Class parameterClass)
    {
        initialize(parameterClass, bounds.length);
        create(bounds);
    }

    public SafeArray(int[] length, Class parameterClass)
    {
        checkNotNull(length);
        // Each length becomes one dimension; for example, {2, 3} creates a 2 by 3 array.
        int dimensions = length.length;
        SafeArrayBound[] bounds = new SafeArrayBound[dimensions];
        for (int i = 0; i < dimensions; i++) {
            bounds[i] = new SafeArrayBound(length[i]);
        }
        initialize(parameterClass, dimensions);
        create(bounds);
    }

    public SafeArray(byte[] value)
    {
        checkNotNull(value);
        // Creates a one-dimensional array of UInt8 elements that starts at index 0 and copies
        // value into it; for example, 4 bytes give bounds 0 to 3.
        initialize(UInt8.class, 1);

        int length = value.length;

        SafeArrayBound bound = new SafeArrayBound(length, 0);

        create(bound);

        ExternalArrayPointer extPtr = getData();

        // Reads length elements from the data block into the pointer's referenced array, which
        // becomes the cache that value is then read into from offset 0.
        extPtr.readArray(length);
        primitiveArray = (PrimitiveArray) extPtr.getReferencedObject();

        primitiveArray.read(value, 0);
    }

    public SafeArray(SafeArrayBound[] bounds, byte[] value)
    {
        checkNotNull(value);
        checkNotNull(bounds);
        // Uses caller-supplied bounds, but only value.length elements are mapped into the cache,
        // whatever the bounds' total size.
        initialize(UInt8.class, bounds.length);

        int length = value.length;

        create(bounds);

        ExternalArrayPointer extPtr = getData();

        extPtr.readArray(length);
        primitiveArray = (PrimitiveArray) extPtr.getReferencedObject();

        primitiveArray.read(value, 0);
    }

    public byte[] getBytes()
    {
        // On the first call the element count is the product of the counts of all dimensions; for
        // example, 2 by 3 gives 6. With zero dimensions the count stays 0.
        if (primitiveArray == null) {
            int dimensionsNum = getDims();
            int length = 0;

            for (int i = 1; i <= dimensionsNum; i++) {
                if (i == 1) {
                    length = getCount(i);
                } else {
                    length *= getCount(i); 
                }
            }

            ExternalArrayPointer extPtr = getData();

            extPtr.readArray(length);

            primitiveArray = (PrimitiveArray) extPtr.getReferencedObject();
        }

        // Later calls return the cached bytes without reading native memory again.
        return primitiveArray.getBytes();
    }

    /**
     * The method creates a new instance of the array element
     * according to the parameter class passed with constructor.
     * @return new instance of the array element
     */
    private Parameter newElement()
    {
        if (elementClass == null) {
            throw new IllegalStateException("Parameter classs not specified.");
        }
        // UInt8 is the fallback when reflection fails; the failure is only logged and not thrown.
        Parameter returnValue = new UInt8();
        try {
            returnValue = (Parameter)elementClass.newInstance();
        } catch (InstantiationException e) {
            LOGGER.error("", e);
        } catch (IllegalAccessException e) {
            LOGGER.error("", e);
        }
        return returnValue;
    }

    /**
     * The method initializes the class fields necessary for the proper processing of the native arrays:
     * <ul>
     *   <li> calls <code>initialize(Class, int)</code> method</li>
     * </ul>
     * @param dimensions array dimensions
     */
    private void initDimensions(int dimensions)
    {
        initialize(Variant.getElementType(varType), dimensions);
    }

    /**
     * The method initializes the class fields necessary for the proper processing of the native arrays.
     *
     * @param parameterClass class type to be stored in the array
     * @param initialDimensions the dimensions of the array
     */
    private void initialize(Class parameterClass, int initialDimensions)
    {
        checkNotNull(parameterClass);
        if (initialDimensions < 0) {
            throw new IllegalArgumentException("Invalid dimensions of array");
        }
        // A result of -1 means the class has no VARTYPE mapping in Variant.
        int varTypeValue = Variant.getVariantType(parameterClass);
        if (varTypeValue == -1) {
            throw new IllegalArgumentException("Class " + parameterClass
                    + " is not supported in SafeArray.");
        }
        elementClass = parameterClass;
        varType.setValue(varTypeValue);
        // data starts out referencing an empty array of the element class.
        PrimitiveArray primArray = new PrimitiveArray(elementClass, 0);
        data = new ExternalArrayPointer(primArray);

        // Even with zero dimensions the bounds array gets 10 slots.
        bounds = new ComplexArray(new SafeArrayBound(), ((initialDimensions == 0) ? 10 : initialDimensions));

        // Registers the six descriptor fields in SAFEARRAY field order; data and bounds must be
        // the objects created just above for the layout to include them.
        init(new Parameter[] { dimensions, features, elements, locks, data, bounds }, (short) 8);

        // pointer first addresses this in-memory structure; create and the adopting constructors
        // later redirect it to a native array.
        pointer = new SafeArrayPointer(this);
    }

    /**
     * The method converts the length integer types as <code>LongInt</code>.
     *
     * @param length the array for the conversion
     * @return the array converted to the <code>PrimitiveArray</code>
     * of <code>LongInt</code> instances
     */
    private static PrimitiveArray toLongIntArray(int[] length)
    {
        int nDims = length.length;
        PrimitiveArray returnValue = new PrimitiveArray(LongInt.class, nDims);
        // Native index calls take one LONG per dimension, so each int index is wrapped in a
        // LongInt.
        for (int i = 0; i < nDims; i++) {
            returnValue.setElement(i, new LongInt(length[i]));
        }
        return returnValue;
    }

    
    private static Function getFunction(String name)
    {
        // Looks up the named export through ComFunctions on each call; no reference is kept here.
        return ComFunctions.getInstance().getFunction(name);
    }

    public int getDims()
    {
        // Reads the Java-side dimension field, which create sets; getDimensions asks the native
        // array instead.
        return (int)dimensions.getValue();
    }

    public void setDims(int value)
    {
        dimensions.setValue(value);
    }

    public SafeArrayAttributes getFeatures()
    {
        // Each call wraps the current features value in a new flag set, and changes to that set
        // are stored only when passed to setFeatures.
        return new SafeArrayAttributes(features.getValue());
    }

    public void setFeatures(SafeArrayAttributes attributes)
    {
        features.setValue(attributes.getFlags());
    }

    public int getElements()
    {
        return (int)elements.getValue();
    }

    public void setElements(long value)
    {
        elements.setValue(value);
    }

    public int getLocks()
    {
        return (int)locks.getValue();
    }

    public void setLocks(long value)
    {
        locks.setValue(value);
    }

    public ExternalArrayPointer getData()
    {
        return data;
    }

    public ComplexArray getBounds()
    {
        return bounds;
    }

    /**
     * Named bits of the descriptor's features word.
     */
    public static class SafeArrayAttributes extends FlagSet
    {
        public static final int AUTO     = 0x0001;
        public static final int STATIC   = 0x0002;
        public static final int EMBEDDED = 0x0004;
        public static final int FIXEDSIZE = 0x0010;
        public static final int RECORD   = 0x0020;
        public static final int HAVEIID  = 0x0040;
        public static final int HAVEVARTYPE = 0x0080;
        public static final int BSTR     = 0x0100;
        public static final int UNKNOWN  = 0x0200;
        public static final int DISPATCH = 0x0400;
        public static final int VARIANT  = 0x0800;

        public static final int RESERVED = 0xF008;

        public SafeArrayAttributes()
        {
            super();
        }

        public SafeArrayAttributes(long value)
        {
            super(value);
        }

        public boolean isSizable()
        {
            // An array counts as sizable unless the FIXEDSIZE bit is set.
            return !contains(FIXEDSIZE);
        }
    }

    public Object clone()
    {
        // Delegates to the copy constructor, which first fills the source's element cache.
        return new SafeArray(this);
    }

    /**
     * The method creates an array using specified bounds.
     *
     * @param bound the bound that define the array structure
     */
    protected void create(SafeArrayBound bound)
    {
        SafeArrayBound[] bounds = new SafeArrayBound[] { bound };
        create(bounds);
    }

    /**
     * The method creates an array using specified bounds.
     *
     * @param bounds array of bounds defines the array structure
     */
    protected void create(SafeArrayBound[] bounds)
    {
        if ((bounds == null) || (bounds.length == 0)) {
            throw new IllegalArgumentException("Bounds for the arrays are not specified or null.");
        }
        int boundsNumber = bounds.length;
        // The Java-side dimension count is set before the native call runs.
        dimensions.setValue(boundsNumber);
        // it keeps pointer to the bounds array
        ComplexArray complexArray = new ComplexArray(bounds);

        // A new out-only pointer receives the handle returned by SafeArrayCreate and replaces the
        // in-memory SafeArrayPointer.
        pointer = new SafeArrayExternalPointer(this);
        getFunction("SafeArrayCreate")
         .invoke(pointer, varType, new UInt(boundsNumber), new Pointer(complexArray));

        // SafeArrayCreate returns a null handle rather than an HRESULT on failure, so a null
        // handle is the only failure signal checked here.
        if (pointer.isNull()) {
            // E_OUTOFMEMORY
            throw new ComException(-2147024882);
        }
        // The resource constructor locks the new array, and registration ties its release to this
        // object.
        nativeResource = new SafeArrayNativeResource((SafeArrayExternalPointer) pointer);
        NativeResourceCollector.getInstance().addNativeResource(this, nativeResource);
    }

    public int getLowerBound()
    {
        // Queries dimension 1 once through SafeArrayGetLBound; a failing HRESULT throws
        // ComException before the cache is set.
        if (lowerBound == -1) {
            HResult hResult = new HResult();
            LongInt lBound = new LongInt();
    
            getFunction("SafeArrayGetLBound")
                        .invoke(hResult, pointer, new UInt(1), new Pointer(lBound));
    
            ComException.checkResult(hResult);
    
            lowerBound = (int) lBound.getValue();
        }
        return lowerBound;
    }

    public int getLowerBound(int dimension)
    {
        // Uncached query for any 1-based dimension.
        HResult hResult = new HResult();
        LongInt lBound = new LongInt();

        getFunction("SafeArrayGetLBound")
                    .invoke(hResult, pointer, new UInt(dimension), new Pointer(lBound));

        ComException.checkResult(hResult);

        return (int)lBound.getValue();
    } 

    public int getUpperBound()
    {
        // Same caching as getLowerBound, using SafeArrayGetUBound for dimension 1.
        if (upperBound == -1) {
            HResult hResult = new HResult();
            LongInt uBound = new LongInt();
    
            getFunction("SafeArrayGetUBound")
                        .invoke(hResult, pointer, new UInt(1), new Pointer(uBound));
    
            ComException.checkResult(hResult);
    
            upperBound = (int) uBound.getValue();
        }
        return upperBound;
    }

    public int getUpperBound(int dimension)
    {
        HResult hResult = new HResult();
        LongInt uBound = new LongInt();

        getFunction("SafeArrayGetUBound")
                    .invoke(hResult, pointer, new UInt(dimension), new Pointer(uBound));

        ComException.checkResult(hResult);

        return (int)uBound.getValue();
    }

    public int getCount()
    {
        return getCount(1);
    }
    
    public int getCount(int dimension)
    {
        // Dimensions above the native dimension count are rejected before any bound is queried.
        if (dimension > getDimensions()) {
            throw new IllegalArgumentException();
        }
        int lBound = getLowerBound(dimension);
        int uBound = getUpperBound(dimension);
        // For example, bounds 3 to 7 give 7 - 3 + 1 = 5.
        return uBound - lBound + 1;
    }

    public int getDimensions()
    {
        // Asks the native array behind pointer, so the result reflects the handle rather than the
        // dims field.
        return getDimensions(pointer);
    }

    public int getVarType()
    {
        return (int)varType.getValue();
    }

    public void setAutoDelete(boolean value)
    {
        // Before a native array exists the flag is not stored anywhere.
        if (nativeResource != null) {
            nativeResource.setAutoDelete(value);
        }
    }

    public boolean isAutoDelete()
    {
        if (nativeResource != null) {
            return nativeResource.isAutoDelete();
        }
        return false;
    }

    void unlock()
    {
        // Drops the lock that the resource took when it was created.
        if (nativeResource != null) {
            nativeResource.unlock();
        }
    }

    public void release()
    {
        // Any throwable from release is swallowed, so an error in unlock or destroy never reaches
        // the caller.
        try {
            if (nativeResource != null) {
                nativeResource.release();
            }
        } catch (Throwable e) {
            //skip this
        }
    }

    /**
     * The method retrieves a one dimension array's element.
     *
     * @param index the index of the element to be taken
     * @return element
     * @throws ArrayIndexOutOfBoundsException if the index value is out of
     * the array range
     */
    public Parameter get(int index)
    {
        long lBound = getLowerBound();
        long uBound = getUpperBound();
        if ((index < lBound) || (index > uBound)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Shifts to a zero-based cache slot; for example, lower bound 3 turns index 5 into slot 2.
        index -= (int) lBound;
        if (primitiveArray == null) {
            ExternalArrayPointer extPtr = getData();

            // The cache is filled with getCount() elements, the count of dimension 1.
            extPtr.readArray(getCount());

            primitiveArray = (PrimitiveArray) extPtr.getReferencedObject();
        }

        return primitiveArray.getElement(index);
    }

    /**
     * For the multidimension array
     * the method sets a one dimension array's element.
     *
     * @param index the index of the element to be set
     * @param value the value to be set
     * @throws ArrayIndexOutOfBoundsException if the index value is out of
     * the array range 
     */
    public void set(int index, Parameter value)
    {
        int lBound = getLowerBound();
        int uBound = getUpperBound();
        if ((index < lBound) || (index > uBound)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Compares VARTYPEs, so any class that maps to the declared VARTYPE is accepted, unlike
        // set(int[], Parameter), which needs the exact class.
        if (Variant.getVariantType(value.getClass()) != varType.getValue()) {
            throw new IllegalArgumentException("Value is not an instance of declared class.");
        }

        index -= lBound;

        if (primitiveArray == null) {
            ExternalArrayPointer extPtr = getData();

            extPtr.readArray(uBound - lBound + 1);

            primitiveArray = (PrimitiveArray) extPtr.getReferencedObject();
        }

        // Auto-delete is switched off on the value, since the array now holds it.
        if (value instanceof AutoDeleteParameter) {
            ((AutoDeleteParameter)value).setAutoDelete(false);
        }
        primitiveArray.setElement(index, value);
    }

    /**
     * The method retrieves an element that correspond to the
     * <code>index</code> using the native function. For a one-dimensional array,
     * you can use <code>get(int)</code> instead.
     *
     * @param indices array of indices
     * @return element that correspond to the indices
     * @throws ArrayIndexOutOfBoundsException if such indices combination doesn't exist
     * @throws IllegalArgumentException if any parameter is out of valid range 
     */
    public Parameter get(int[] indices)
    {
        if (indices == null) {
            throw new IllegalArgumentException();
        }

        HResult hResult = new HResult();

        Function getElement = getFunction("SafeArrayGetElement");
        // newElement supplies a blank element of the declared class for the native call to write
        // into.
        Parameter returnValue = newElement();
        getElement.invoke(hResult, pointer, new Pointer(toLongIntArray(indices)),
                new Pointer(returnValue));
        // DISP_E_BADINDEX
        if (hResult.getValue() == -2147352565L) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Only the bad-index HRESULT becomes an exception; any other result returns the element as
        // it stands.
        return returnValue;
    }

    /**
     * The method sets data in a multidimension array
     * using the native function rather the <code>data</code> field.
     * For a one-dimensional array, you can use the
     * <code>set(int, Parameter)</code> method instead. 
     *
     * @param indices array of indices
     * @param value the value to be set
     * @throws ArrayIndexOutOfBoundsException if such index combination doesn't exist
     * @throws IllegalArgumentException if the value is not an instance
     * of the declamed class 
     */
    public void set(int[] indices, Parameter value)
    {
        if (indices == null) {
            throw new IllegalArgumentException("Indices cannot be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        if (elementClass == null) {
            throw new IllegalStateException("Parameter class not specified.");
        }
        // Requires the exact element class, so subclasses are rejected.
        if (!value.getClass().equals(elementClass)) {
            throw new IllegalArgumentException("Value " + value
                    + " is not an instance of declared "
                    + elementClass + " class.");
        }

        HResult hResult = new HResult();

        // A BStr is passed as it is and every other value by pointer, matching
        // SafeArrayPutElement, which takes a BSTR directly but other types by address.
        getFunction("SafeArrayPutElement")
                 .invoke(hResult, pointer, new Pointer(toLongIntArray(indices)),
                         value instanceof BStr ? value : new Pointer(value));
        // DISP_E_BADINDEX
        if (hResult.getValue() == -2147352565L) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public Pointer toPointer()
    {
        // Returns whichever pointer is current: the in-memory one before create or adoption, the
        // native handle after.
        return pointer;
    }

    /**
     * Holds one lock on a raw native array handle. release gives that lock back and destroys the
     * array when no locks remain, acting once and only while autoDelete is set.
     */
    private static class SafeArrayNativeResource implements NativeResource
    {
        private Pointer.Void handle = new Pointer.Void();
        private boolean autoDelete = true;

        public SafeArrayNativeResource(SafeArrayExternalPointer pointer)
        {
            // Only the raw handle value is kept, so the resource holds no reference to the
            // SafeArray it was made for.
            this.handle = new Pointer.Void(pointer.getPointerHandle());
            lock();
        }

        public SafeArrayNativeResource(long handle)
        {
            this.handle = new Pointer.Void(handle);
            lock();
        }

        public void setAutoDelete(boolean value)
        {
            autoDelete = value;
        }

        public boolean isAutoDelete()
        {
            return autoDelete;
        }

        void lock()
        {
            HResult hResult = new HResult();
            Function safeArrayLock = getFunction("SafeArrayLock");
            safeArrayLock.invoke(hResult, handle);
            // A lock failure is only logged, so construction goes on even if the array was not
            // locked.
            try {
                ComException.checkResult(hResult);
            } catch (ComException e) {
                LOGGER.error("", e);
            }
        }

        void unlock()
        {
            HResult hResult = new HResult();
            Function safeArrayUnlock = getFunction("SafeArrayUnlock");
            safeArrayUnlock.invoke(hResult, handle);
            // An unlock failure is likewise only logged.
            try {
                ComException.checkResult(hResult);
            } catch (ComException e) {
                LOGGER.error("", e);
            }
        }

        void destroy()
        {
            Function safeArrayDestroy = getFunction("SafeArrayDestroy");
            HResult hResult = new HResult();
            safeArrayDestroy.invoke(hResult, handle);
            // A destroy failure is only logged and does not stop release from clearing autoDelete.
            try {
                ComException.checkResult(hResult);
            } catch (ComException e) {
                LOGGER.error("", e);
            }
        }

        public void release() throws Throwable
        {
            if (autoDelete) {
                // A throwaway SafeArray is pointed at the handle so that its locks field can be
                // read after unlocking; the array is destroyed only when that count is zero.
                SafeArray safeArray = new SafeArray(UInt8.class);
                handle.asTypedPointer(safeArray.pointer);
                unlock();
                if (safeArray.getLocks() == 0) {
                    destroy();
                }
                // Clearing the flag makes any later release call do nothing.
                autoDelete = false;
            }
        }
    }

    private static final class SafeArrayPointer extends Pointer
    {
        public SafeArrayPointer(Parameter param)
        {
            super(param);
        }

        protected boolean assignPointerResource(PointerParameter resourceCollector)
        {
            // Our resource can never be assigned
            return false;
        }

        public long getPointerHandle()
        {
            return super.getPointerHandle();
        }
    }

    /**
     * Out-only pointer that SafeArrayCreate writes the new handle into; SafeArrayNativeResource
     * takes its handle value from getPointerHandle.
     */
    private static final class SafeArrayExternalPointer extends Pointer.OutOnly
    {
        public SafeArrayExternalPointer(Parameter param)
        {
            super(param);
        }

        protected boolean assignPointerResource(PointerParameter resourceCollector)
        {
            // Our resource can never be assigned
            return false;
        }

        public long getPointerHandle()
        {
            return super.getPointerHandle();
        }
    }
}
