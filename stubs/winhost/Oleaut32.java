/*
 * Stand-in for oleaut32.dll: BSTRs and SAFEARRAYs in the simulated memory, in the Win32 layouts.
 * A BSTR is the address of its first UTF-16 char, after a 4-byte byte length, and ends with a NUL.
 * A SAFEARRAY descriptor keeps its VARTYPE in the 4 bytes before it (FADF_HAVEVARTYPE) and its
 * bounds from the last dimension to the first; in the data dimension 1 varies fastest.
 * Memory is never reused, so freeing a string does nothing and destroying an array clears its
 * descriptor.
 */
package winhost;

public final class Oleaut32 {
    private static final long E_INVALIDARG = 0x80070057L;
    private static final long E_UNEXPECTED = 0x8000FFFFL;
    private static final long DISP_E_BADINDEX = 0x8002000BL;
    private static final long DISP_E_ARRAYISLOCKED = 0x8002000DL;
    private static final int VT_BSTR = 8;
    private static final int VT_VARIANT = 12;
    private static final int FADF_HAVEVARTYPE = 0x80;
    private static final int FADF_BSTR = 0x100;
    private static final int FADF_VARIANT = 0x800;

    private Oleaut32() {
    }

    /** SysAllocStringLen(pch, cch): cch chars from pch, or zeros when pch is null. */
    public static long SysAllocStringLen(long[] args) {
        int length = (int) args[1] * 2;
        long block = Memory.alloc(4 + length + 2);
        Memory.put(block, 4, length);
        if (args[0] != 0) {
            Memory.copy(args[0], block + 4, length);
        }
        return block + 4;
    }

    public static long SysStringLen(long[] args) {
        return args[0] == 0 ? 0 : Memory.get(args[0] - 4, 4) / 2;
    }

    public static long SysFreeString(long[] args) {
        return 0;
    }

    /** SafeArrayCreate(vt, cDims, rgsabound): rgsabound[0] is dimension 1. */
    public static long SafeArrayCreate(long[] args) {
        int vt = (int) args[0] & 0xFFFF;
        int dims = (int) args[1];
        int size = elementSize(vt);
        if (size == 0 || dims < 1 || args[2] == 0) {
            return 0;
        }
        long psa = Memory.alloc(4 + 16 + 8L * dims) + 4;
        long count = 1;
        for (int i = 0; i < dims; i++) {
            Memory.copy(args[2] + 8L * i, psa + 16 + 8L * (dims - 1 - i), 8);
            count *= Memory.get(args[2] + 8L * i, 4);
        }
        Memory.put(psa - 4, 4, vt);
        Memory.put(psa, 2, dims);
        Memory.put(psa + 2, 2, FADF_HAVEVARTYPE | (vt == VT_BSTR ? FADF_BSTR : vt == VT_VARIANT ? FADF_VARIANT : 0));
        Memory.put(psa + 4, 4, size);
        Memory.put(psa + 12, 4, Memory.alloc(count * size));
        return psa;
    }

    private static int elementSize(int vt) {
        switch (vt) {
            case 17: // VT_UI1
                return 1;
            case 2: // VT_I2
            case 11: // VT_BOOL
            case 18: // VT_UI2
                return 2;
            case 3: // VT_I4
            case VT_BSTR:
            case 19: // VT_UI4
            case 22: // VT_INT
            case 23: // VT_UINT
                return 4;
            case VT_VARIANT:
                return 16;
            default:
                return 0;
        }
    }

    public static long SafeArrayDestroy(long[] args) {
        long psa = args[0];
        if (psa == 0) {
            return E_INVALIDARG;
        }
        if (Memory.get(psa + 8, 4) != 0) {
            return DISP_E_ARRAYISLOCKED;
        }
        Memory.write(psa - 4, new byte[20 + 8 * (int) Memory.get(psa, 2)]);
        return 0;
    }

    public static long SafeArrayLock(long[] args) {
        if (args[0] == 0) {
            return E_INVALIDARG;
        }
        Memory.put(args[0] + 8, 4, Memory.get(args[0] + 8, 4) + 1);
        return 0;
    }

    public static long SafeArrayUnlock(long[] args) {
        if (args[0] == 0) {
            return E_INVALIDARG;
        }
        long locks = Memory.get(args[0] + 8, 4);
        if (locks == 0) {
            return E_UNEXPECTED;
        }
        Memory.put(args[0] + 8, 4, locks - 1);
        return 0;
    }

    public static long SafeArrayGetDim(long[] args) {
        return args[0] == 0 ? 0 : Memory.get(args[0], 2);
    }

    public static long SafeArrayGetVartype(long[] args) {
        if (args[0] == 0 || args[1] == 0 || (Memory.get(args[0] + 2, 2) & FADF_HAVEVARTYPE) == 0) {
            return E_INVALIDARG;
        }
        Memory.put(args[1], 2, Memory.get(args[0] - 4, 4));
        return 0;
    }

    public static long SafeArrayGetLBound(long[] args) {
        return getBound(args, false);
    }

    public static long SafeArrayGetUBound(long[] args) {
        return getBound(args, true);
    }

    private static long getBound(long[] args, boolean upper) {
        if (args[0] == 0 || args[2] == 0) {
            return E_INVALIDARG;
        }
        if (args[1] < 1 || args[1] > Memory.get(args[0], 2)) {
            return DISP_E_BADINDEX;
        }
        long bound = bound(args[0], (int) args[1]);
        long lower = (int) Memory.get(bound + 4, 4);
        Memory.put(args[2], 4, upper ? lower + Memory.get(bound, 4) - 1 : lower);
        return 0;
    }

    /** The address of the SAFEARRAYBOUND of dimension 1..cDims. */
    private static long bound(long psa, int dimension) {
        return psa + 16 + 8L * (Memory.get(psa, 2) - dimension);
    }

    /** SafeArrayGetElement(psa, rgIndices, pv): copies the element to pv (a BSTR as a new string). */
    public static long SafeArrayGetElement(long[] args) {
        if (args[0] == 0 || args[1] == 0 || args[2] == 0) {
            return E_INVALIDARG;
        }
        long element = element(args[0], args[1]);
        if (element == 0) {
            return DISP_E_BADINDEX;
        }
        Memory.copy(element, args[2], (int) Memory.get(args[0] + 4, 4));
        copyStrings(args[0], args[2]);
        return 0;
    }

    /** SafeArrayPutElement(psa, rgIndices, pv): pv is the BSTR itself for a BSTR array. */
    public static long SafeArrayPutElement(long[] args) {
        if (args[0] == 0 || args[1] == 0) {
            return E_INVALIDARG;
        }
        long element = element(args[0], args[1]);
        if (element == 0) {
            return DISP_E_BADINDEX;
        }
        if ((Memory.get(args[0] + 2, 2) & FADF_BSTR) != 0) {
            Memory.put(element, 4, args[2]);
        } else {
            Memory.copy(args[2], element, (int) Memory.get(args[0] + 4, 4));
        }
        copyStrings(args[0], element);
        return 0;
    }

    /** The address of the element at the given indices (rgIndices[0] for dimension 1), or 0. */
    private static long element(long psa, long indices) {
        int dims = (int) Memory.get(psa, 2);
        long cell = 0;
        long stride = 1;
        for (int d = 1; d <= dims; d++) {
            long bound = bound(psa, d);
            long count = Memory.get(bound, 4);
            long index = (int) Memory.get(indices + 4L * (d - 1), 4) - (int) Memory.get(bound + 4, 4);
            if (index < 0 || index >= count) {
                return 0;
            }
            cell += index * stride;
            stride *= count;
        }
        return Memory.get(psa + 12, 4) + cell * Memory.get(psa + 4, 4);
    }

    /** Gives the element copied to the given address its own string, as Windows copies a BSTR. */
    private static void copyStrings(long psa, long element) {
        long features = Memory.get(psa + 2, 2);
        if ((features & FADF_BSTR) != 0) {
            Memory.put(element, 4, copy(Memory.get(element, 4)));
        } else if ((features & FADF_VARIANT) != 0 && Memory.get(element, 2) == VT_BSTR) {
            Memory.put(element + 8, 4, copy(Memory.get(element + 8, 4)));
        }
    }

    private static long copy(long bstr) {
        return bstr == 0 ? 0 : SysAllocStringLen(new long[] {bstr, SysStringLen(new long[] {bstr})});
    }
}
