/*
 * Defines a Binder interface for export requests that can cross process boundaries. A caller gets
 * an instance through Stub.asInterface: within the same process it receives the local Stub
 * implementation directly, and otherwise a Proxy that packs each call into a Parcel, sends it with
 * a transaction code and rethrows any exception the far side wrote. On the serving side
 * Stub.onTransact checks the interface token, unpacks the arguments with the same _Parcel helpers
 * and dispatches to the abstract methods. ExportInfo arguments travel behind a null marker, so
 * null is allowed, while the listener travels as a binder.
 */
package com.allalix.exam.pdf;

import android.os.IBinder;

/**
 * 导出PDF接口类
 *
 * 1.export by exam
 * 2. export by semester
 * 3.export by raise book
 */
public interface PDFProcess extends android.os.IInterface
{
  /**
   * Every Proxy call writes this token first and onTransact checks it, so both sides must agree on
   * this exact string.
   */
  String DESCRIPTOR = "com.allalix.exam.pdf.PDFProcess";
  /** Default implementation that does nothing. */
  class Default implements PDFProcess
  {
    /**
     * Has no binder of its own.
     */
    @Override public android.os.IBinder asBinder()
    {
      return null;
    }
    /**
     * All Default operations do nothing and return normally.
     */
    @Override public void cancelExport() throws android.os.RemoteException
    {
    }
    @Override public void exportByExam(ExportInfo exportInfo) throws android.os.RemoteException
    {
    }
    @Override public void exportByRaiseBook(ExportInfo exportInfo) throws android.os.RemoteException
    {
    }
    @Override public void exportBySemester(ExportInfo exportInfo) throws android.os.RemoteException
    {
    }
    @Override public void setExportListener(OnExportListener exportListener) throws android.os.RemoteException
    {
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements PDFProcess
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface finds
      // it within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.allalix.exam.pdf.PDFProcess interface,
     * generating a proxy if needed.
     */
    public static PDFProcess asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a proxy.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface returns an object only when the binder lives in the caller's process
      // and matches DESCRIPTOR; calls then run directly with no parceling.
      android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof PDFProcess))) {
        return ((PDFProcess)iin);
      }
      // In every other case, each call is marshalled through Proxy.
      return new PDFProcess.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      // Only the interface's own call codes carry a token. enforceInterface throws if that token
      // differs from DESCRIPTOR, so no argument is read from a caller of another interface.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
          data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_exportByExam:
        {
          ExportInfo _arg0;
          // Reads the null marker, and if it is nonzero rebuilds the object through
          // ExportInfo.CREATOR; a marker of 0 passes null on to exportByExam.
          _arg0 = (ExportInfo) PDFProcess._Parcel.readParcelable(data, ExportInfo.CREATOR);
          this.exportByExam(_arg0);
          // Comes after the call, so the reply reports success only once exportByExam has
          // returned.
          reply.writeNoException();
          break;
        }
        case TRANSACTION_exportBySemester:
        {
          ExportInfo _arg0;
          _arg0 = (ExportInfo) PDFProcess._Parcel.readParcelable(data, ExportInfo.CREATOR);
          this.exportBySemester(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_exportByRaiseBook:
        {
          ExportInfo _arg0;
          _arg0 = (ExportInfo) PDFProcess._Parcel.readParcelable(data, ExportInfo.CREATOR);
          this.exportByRaiseBook(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_setExportListener:
        {
          OnExportListener _arg0;
          // The listener arrives as a binder and is turned back into an interface through
          // OnExportListener.Stub.asInterface.
          _arg0 = OnExportListener.Stub.asInterface(data.readStrongBinder());
          this.setExportListener(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_cancelExport:
        {
          // Takes no arguments, so nothing is read from data beyond the token.
          this.cancelExport();
          reply.writeNoException();
          break;
        }
        default:
        {
          // Codes not listed here go to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Each handled case ends here and reports the transaction as handled.
      return true;
    }
    public static class Proxy implements PDFProcess
    {
      /**
       * Binder of the serving side; every call goes through its transact.
       */
      public android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void exportByExam(ExportInfo exportInfo) throws android.os.RemoteException
      {
        // Both parcels come from the shared pool and go back in finally, even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token must come first, because onTransact checks it before reading any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 followed by the eight strings of ExportInfo, or a single 0 for null.
          PDFProcess._Parcel.writeParcelable(_data, exportInfo, 0);
          // Flags of 0 make the call synchronous, so transact blocks until the remote method has
          // returned.
          mRemote.transact(Stub.TRANSACTION_exportByExam, _data, _reply, 0);
          // Rethrows an exception written into the reply by the serving side; otherwise it
          // consumes the no-exception marker.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void exportBySemester(ExportInfo exportInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same layout as exportByExam; only the transaction code differs, and that code alone
          // picks the method the Stub runs.
          PDFProcess._Parcel.writeParcelable(_data, exportInfo, 0);
          mRemote.transact(Stub.TRANSACTION_exportBySemester, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void exportByRaiseBook(ExportInfo exportInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          PDFProcess._Parcel.writeParcelable(_data, exportInfo, 0);
          // Sends the exportByRaiseBook code with the same argument layout as the other export
          // calls.
          mRemote.transact(Stub.TRANSACTION_exportByRaiseBook, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setExportListener(OnExportListener exportListener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends the listener's binder so the serving side can call back into it from another
          // process.
          _data.writeStrongInterface(exportListener);
          mRemote.transact(Stub.TRANSACTION_setExportListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void cancelExport() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No argument follows the token.
          mRemote.transact(Stub.TRANSACTION_cancelExport, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact both rely on them,
     * so two builds whose numbers differ would dispatch to the wrong methods.
     */
    public static final int TRANSACTION_exportByExam = (IBinder.FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_exportBySemester = (IBinder.FIRST_CALL_TRANSACTION + 1);
    public static final int TRANSACTION_exportByRaiseBook = (IBinder.FIRST_CALL_TRANSACTION + 2);
    public static final int TRANSACTION_setExportListener = (IBinder.FIRST_CALL_TRANSACTION + 3);
    public static final int TRANSACTION_cancelExport = (IBinder.FIRST_CALL_TRANSACTION + 4);
  }
  /** Reads and writes parcelables preceded by a null marker. */
  static class _Parcel {
    /**
     * A nonzero int means an object follows and is built by creator; zero yields null and reads
     * nothing further.
     */
    static public <T> T readNullableParcelable(
        android.os.Parcel in, android.os.Parcelable.Creator<T> creator) {
      return in.readInt() != 0 ? creator.createFromParcel(in) : null;
    }
    /**
     * Writes 1 before the object, or a single 0 for null, which is the layout
     * readNullableParcelable expects.
     */
    static public <T extends android.os.Parcelable> void writeNullableParcelable(
        android.os.Parcel out, T value, int parcelableFlags) {
      if (value != null) {
        out.writeInt(1);
        value.writeToParcel(out, parcelableFlags);
      } else {
        out.writeInt(0);
      }
    }
    /**
     * Untyped wrapper, so callers cast the result themselves, as onTransact does for ExportInfo.
     */
    static public Object readParcelable(android.os.Parcel in, android.os.Parcelable.Creator<?> creator) {
      return readNullableParcelable(in, creator);
    }
    static public void writeParcelable(android.os.Parcel out, android.os.Parcelable value, int parcelableFlags) {
      writeNullableParcelable(out, value, parcelableFlags);
    }
  }
  /**
   * Implemented by a Stub subclass on the serving side; through a Proxy the call blocks until the
   * remote method returns and throws RemoteException if the transaction fails.
   */
  public void exportByExam(ExportInfo exportInfo) throws android.os.RemoteException;
  public void exportBySemester(ExportInfo exportInfo) throws android.os.RemoteException;
  public void exportByRaiseBook(ExportInfo exportInfo) throws android.os.RemoteException;
  public void setExportListener(OnExportListener exportListener) throws android.os.RemoteException;
  public void cancelExport() throws android.os.RemoteException;
}
