/*
 * Immutable holder pairing a home's location and name with the input sources ID it was read under;
 * each field is set once, in the constructor.
 */
package oracle.sysman.ccr.dsf;

class DsfHomeInfo 
{
    private final String mLocation;
    private final String mName;
    private final String mInputSourcesID;

    DsfHomeInfo(String location, String name, String inpSourcesID) {

        mInputSourcesID = inpSourcesID;
        mLocation = location;
        mName = name;
    }
    
    /**
     * Dsf.parentIsFMWRootDir builds a File from this value, so it must be non-null.
     */
    String getLocation()
    {return mLocation;}
    
    String getInputSourcesID()
    {return mInputSourcesID;}

    String getName()
    {return mName;}

}
