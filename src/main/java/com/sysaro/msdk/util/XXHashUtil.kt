/*
 * Computes a 64-bit xxHash of a file's bytes by streaming 16384-byte chunks through a
 * StreamingXXHash64 with seed 0. The hash is returned as 16 lowercase hex digits. The DownloadInfo
 * overload hashes info.tempFile and updates info.readSize while it reads. Both overloads return an
 * empty string when the file cannot be opened.
 */
package com.sysaro.msdk.util

import com.sysaro.msdk.entity.DownloadInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import net.jpountz.xxhash.StreamingXXHash64
import net.jpountz.xxhash.XXHashFactory

class XXHashUtil {
    companion object{
        fun calculateHash64(file: File): String
        {
            val fileInputStream: FileInputStream = try
            {
                FileInputStream(file)
            }
            catch (e: FileNotFoundException)
            {
                e.printStackTrace()
                return ""
            }

            val buff = ByteArray(16384)

            val factory: XXHashFactory = XXHashFactory.fastestInstance()

            // A fixed seed of 0 makes identical bytes give the same hash on every call.
            val hash64: StreamingXXHash64 = factory.newStreamingHash64(0L)
            // use closes the stream at the end, and when a read throws.
            fileInputStream.use {
                while (true)
                {
                    // read returns -1 at end of file, so the first non-positive result ends the
                    // loop.
                    val bytesRead = fileInputStream.read(buff)
                    if (bytesRead > 0) hash64.update(buff, 0, bytesRead)
                    else
                         break
                }
            }
            // "%#018x" pads to 18 characters including the "0x" prefix, and substring(2) drops
            // that prefix. For example, 255 becomes "0x00000000000000ff" and then
            // "00000000000000ff". A negative Long prints as its unsigned bit pattern, so -1 gives
            // "ffffffffffffffff".
            val hash = String.format("%#018x", hash64.value)
            return hash.substring(2)
        }

        fun calculateHash64(info: DownloadInfo): String {
            // Progress starts from 0 on every call, even if an earlier run left a value.
            info.readSize = 0

            var fileInputStream: FileInputStream
            try {
                fileInputStream = FileInputStream(info.tempFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return ""
            }

            val buff = ByteArray(16384)

            val factory: XXHashFactory = XXHashFactory.fastestInstance()

            val hash64: StreamingXXHash64 = factory.newStreamingHash64(0L)
            fileInputStream.use {
                while (true)
                {
                    val bytesRead = fileInputStream.read(buff)
                    if (bytesRead > 0)
                    {
                        info.readSize += 16384
                        hash64.update(buff, 0, bytesRead)
                    }
                    else break
                }
            }

            // After the loop, readSize is set to fileSize, so the reported progress ends at the
            // full size.
            info.readSize = info.fileSize

            val hash = String.format("%#018x", hash64.value)
            return hash.substring(2)
        }
    }
}
