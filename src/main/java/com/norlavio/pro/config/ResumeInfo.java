/*
 * Holds one resume as plain mutable fields: personal details, one education entry, one job entry,
 * job preferences as lists, a letter and keywords. Each field has a getter and a setter that read
 * or assign it directly, with no validation, conversion or copying, so any value, including null,
 * is stored as given. Height and all dates are kept as strings in whatever format the caller
 * supplies.
 */
package com.norlavio.pro.config;

import java.util.List;

public class ResumeInfo {

	/**
	 * Personal details; all are strings and stay null until set.
	 */
	private String edu_info_id;
	private String surname;
	private String miss_surname;
	private String sex;
	private String birth_date;
	private String height;
	private String email;
	private String phone;
	private String live_city;
	private String live_address;
	private String post_code;

	/**
	 * Education entry fields; start_date and end_date belong to this entry, apart from the job
	 * dates below.
	 */
	private String major_name;
	private String degree;
	private String school_name;
	private String start_date;
	private String end_date;

	/**
	 * Starts at 1 rather than 0, so a new object reports 1 until setEdu_info_type changes it.
	 */
	private int edu_info_type = 1;

	/**
	 * Starts at 0, the same as an int left unset.
	 */
	private int is_grad = 0;

	/**
	 * Job entry fields; its dates use the job_info_ prefix to keep them apart from the education
	 * dates.
	 */
	private String job_info_id;
	private String employer;
	private String position;
	/**
	 * Starts at 0 like is_grad.
	 */
	private int is_work = 0;

	/**
	 * Starts at 1, matching edu_info_type.
	 */
	private int job_info_type = 1;

	private String job_info_start_date;
	private String job_info_end_date;

	/**
	 * The four preference lists are raw and public: any element type can go in, and callers can
	 * read or replace them directly without the getters and setters.
	 */
	public List job_city_info;

	public List job_industry_info;

	public List job_type_info;

	public List language;

	/**
	 * letter and keywords are free text with no length limit in this class.
	 */
	private String letter;
	
	private String keywords;

	public String getEdu_info_id() {
		return edu_info_id;
	}

	public void setEdu_info_id(String edu_info_id) {
		this.edu_info_id = edu_info_id;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getMiss_surname() {
		return miss_surname;
	}

	public void setMiss_surname(String miss_surname) {
		this.miss_surname = miss_surname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth_date() {
		return birth_date;
	}

	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLive_city() {
		return live_city;
	}

	public void setLive_city(String live_city) {
		this.live_city = live_city;
	}

	public String getLive_address() {
		return live_address;
	}

	public void setLive_address(String live_address) {
		this.live_address = live_address;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getEdu_info_type() {
		return edu_info_type;
	}

	/**
	 * No range check: any int is kept, including values other than the default.
	 */
	public void setEdu_info_type(int edu_info_type) {
		this.edu_info_type = edu_info_type;
	}

	public int getIs_grad() {
		return is_grad;
	}

	public void setIs_grad(int is_grad) {
		this.is_grad = is_grad;
	}

	public String getJob_info_id() {
		return job_info_id;
	}

	public void setJob_info_id(String job_info_id) {
		this.job_info_id = job_info_id;
	}

	public String getEmployer() {
		return employer;
	}

	public void setEmployer(String employer) {
		this.employer = employer;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getIs_work() {
		return is_work;
	}

	public void setIs_work(int is_work) {
		this.is_work = is_work;
	}

	public int getJob_info_type() {
		return job_info_type;
	}

	public void setJob_info_type(int job_info_type) {
		this.job_info_type = job_info_type;
	}

	public String getJob_info_start_date() {
		return job_info_start_date;
	}

	public void setJob_info_start_date(String job_info_start_date) {
		this.job_info_start_date = job_info_start_date;
	}

	public String getJob_info_end_date() {
		return job_info_end_date;
	}

	public void setJob_info_end_date(String job_info_end_date) {
		this.job_info_end_date = job_info_end_date;
	}

	public List getJob_city_info() {
		return job_city_info;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up here and the
	 * getter returns the same object.
	 */
	public void setJob_city_info(List job_city_info) {
		this.job_city_info = job_city_info;
	}

	public List getJob_industry_info() {
		return job_industry_info;
	}

	public void setJob_industry_info(List job_industry_info) {
		this.job_industry_info = job_industry_info;
	}

	public List getJob_type_info() {
		return job_type_info;
	}

	public void setJob_type_info(List job_type_info) {
		this.job_type_info = job_type_info;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * language is read and set like the other lists, by reference.
	 */
	public List getLanguage() {
		return language;
	}

	public void setLanguage(List language) {
		this.language = language;
	}

}
