package com.prinerel.amh

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

class FaceTestActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face)
        // Each tap runs face2(), which reads the name and ID fields as they are at that moment.
        findViewById<Button>(R.id.btn_go).setOnClickListener{
            face2()
        }
    }

    private fun face(){
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        val idCard = findViewById<EditText>(R.id.et_id).text.toString()
    }
    private fun face2(){
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        val idCard = findViewById<EditText>(R.id.et_id).text.toString()
    }
}
