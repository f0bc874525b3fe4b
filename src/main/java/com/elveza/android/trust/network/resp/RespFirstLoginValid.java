/*
 * Decodes the 351 data block of a CommonResponse into a Package351 and logs it, returning null
 * when the response has no such block. The fields are read in wire order: a byte, three ints, then
 * a byte. Reordering the reads would shift every later field.
 */
package com.elveza.android.trust.network.resp;

import com.elveza.android.trust.network.bean.Package351;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.StructResponse;
import com.elveza.android.trust.util.log.Logger;

public class RespFirstLoginValid { 

	private final static String TAG="RespFirstLoginValid";
	
	public static Package351 getPackage351(ResponseInterface iResp) {

		// Casting to CommonResponse throws ClassCastException for any other ResponseInterface
		// implementation.
		byte[] tmp =((CommonResponse)iResp).getData(351);
		
		Package351 mPackage351;
		if(tmp!=null){
			
			mPackage351=new Package351();

			StructResponse sin=new  StructResponse(tmp);
			// The casts to byte keep only the low 8 bits of each value read.
			byte iLoginResult=(byte)sin.readByte();
			int iLID=sin.readInt();
			int iValidStartTime=sin.readInt();
			int iValidEndTime=sin.readInt();
			byte iUserPermmision=(byte)sin.readByte();
			mPackage351.setLoginResult(iLoginResult);
			mPackage351.setLID(iLID);
			mPackage351.setValidStartTime(iValidStartTime);
			mPackage351.setValidEndTime(iValidEndTime);
			mPackage351.setUserPermmision(iUserPermmision);
			
			Logger.v(TAG, mPackage351.toString());

			
		}else{
			mPackage351= null;
		}
		
		return mPackage351;
	}
	
}
