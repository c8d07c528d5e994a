package com.torvovio.gp.online.network.entity;

/**
 * Signs an SDK account in to the content server; built with Builder. name is sent for Facebook
 * accounts, email for the others.
 */
public class LoginRequest {
    private String id;
    private String token;
    private Integer gender;
    private Long birthday;
    private String avatar;
    private String name;
    private String email;

    public static class Builder {
        private final LoginRequest request = new LoginRequest();

        public Builder setId(String id) {
            request.id = id;
            return this;
        }

        public Builder setToken(String token) {
            request.token = token;
            return this;
        }

        public Builder setGender(Integer gender) {
            request.gender = gender;
            return this;
        }

        public Builder setBirthday(Long birthday) {
            request.birthday = birthday;
            return this;
        }

        public Builder setAvatar(String avatar) {
            request.avatar = avatar;
            return this;
        }

        public Builder setName(String name) {
            request.name = name;
            return this;
        }

        public Builder setEmail(String email) {
            request.email = email;
            return this;
        }

        public LoginRequest build() {
            return request;
        }
    }
}
