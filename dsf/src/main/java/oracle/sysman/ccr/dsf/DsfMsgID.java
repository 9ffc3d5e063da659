package oracle.sysman.ccr.dsf;

/**
 * Message ids of the Dsf resource bundle (oracle/sysman/ccr/dsf/Dsf.properties).
 */
public interface DsfMsgID
{
  /** An internal error; takes its description. */
  String DSF_INTERNAL_ERROR = "DSF_INTERNAL_ERROR";
  /** The input source is locked by another session. */
  String DSF_INPUT_SOURCE_INPUT_IS_LOCKED = "DSF_INPUT_SOURCE_INPUT_IS_LOCKED";
  /** CCR_HOME is not defined. */
  String DSF_CCR_HOME_NOT_DEFINED = "DSF_CCR_HOME_NOT_DEFINED";
  /** The installer's inventory failed; takes the failure. */
  String DSF_OUI_ERROR = "DSF_OUI_ERROR";
}
