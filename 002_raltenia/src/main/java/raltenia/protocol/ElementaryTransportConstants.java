/*
 * Constants that ElementaryTransport inherits. Error codes are returned negated, so create yields
 * -EINVAL or -ENXIO, and ETP_DRIVER and ETP_INPUT choose each thread's role.
 */
package raltenia.protocol;

public class ElementaryTransportConstants {

	public static final Object NULL = null ;

	public static final boolean TRUE = true;
	public static final boolean FALSE = false;

	public static final String DEV_TYPE_TTY=null;

	/**
	 * The fully qualified name of this class, so every log line that uses it shows the same
	 * prefix.
	 */
	public static final String __FUNCTION__ = ElementaryTransportConstants.class.getName();

	public static final int DEV_WRONLY=0x0001;
	public static final int DEV_RDONLY=0x0002;
	public static final int DEV_NONBLOCK= 0x0004;

	public static final int PET_CREATE_DEFAULT= 0;

	public static final int DEV_ETP = 1;
	public static final int DEV_IRDWR=0x0002;

	static final int ETP_DRIVER = 1;

	static final int ETP_INPUT = 2;

	/**
	 * The character 'U' widened to an int, value 85.
	 */
	public static final int SOM=(byte)'U';

	public static final int DEV_CFG_CHANGE_IOCTL=0;

	/**
	 * ENOERR is 0, so a negated success code stays 0.
	 */
	public static final int ENOERR			= 0;
	public static final int ENOMEM         	= 1;
	public static final int EFAULT         	= 2;
	public static final int EIO            	= 3;
	public static final int EINVAL          = 4;
	public static final int EAGAIN			= 5;
	public static final int ENOENT			= 6;
	public static final int EPERM			= 7;
	public static final int ENOTTY			= 8;
	public static final int ENXIO			= 9;


	public static final int STATE_READ_SOM    =      0;
	public static final int STATE_READ_CTRL     =    1;
	public static final int STATE_READ_DATA   =      2;
	public static final int STATE_FINISHED    =      3;
	public static final int STATE_READ_CKS    =      4;


}
